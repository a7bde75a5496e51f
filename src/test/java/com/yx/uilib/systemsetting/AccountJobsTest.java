/*
 * Robolectric tests for account features. The screens are reached from the main screen or from
 * YxApplication.getACInstance() launchers. They cover login, three registration screens, password
 * reset and change, account edit and logout, the user-info hub, VDI binding and menu binding. Each
 * test gets a new temporary directory: AccountSteps.startServer runs the server on it, and the
 * tests read sent SMS codes and refused VDIs back from it. The tests share static state in
 * DiagnosticStorage (currentUser, pendingMenuName, currentVehicleType) and the local tables behind
 * UserInfoImpl, VDIDaoImpl and MenuResinfoImpl. Helpers such as loginFrom and unboundVdiLinked
 * clear that state before use.
 */
package com.yx.uilib.systemsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.FSteps;
import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.db.MenuResinfoImpl;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.PrefsHelper;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.installment.InstallmentActivity;
import com.yx.uilib.loginandupgrade.DiaMenuSelectActivity;
import com.yx.uilib.onlinesearch.BindSendVIPActivity;
import com.yx.uilib.systemsetting.register.RegisterFragment1;
import com.yx.uilib.systemsetting.register.RegisterNewAct;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;
import standin.vdi.Vdi;

/** Login, registration, password, account, user-info hub, VDI binding, menu binding. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AccountJobsTest {

    /**
     * The phone number used as the login name in the login, registration step 1, password and menu
     * tests. It is asserted as the signed-in user's TELPHONE.
     */
    private static final String TEL = "13911112222";

    private Application app;
    /**
     * A temporary directory that is new for each test. AccountSteps.smsCode and
     * AccountSteps.refused read the server's records from it.
     */
    private File store;
    private Server server;
    private ATSMainNewActivity main;

    /**
     * The server is started on the new store first, and only then is the main screen opened.
     */
    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = Files.createTempDirectory("account-store").toFile();
        server = AccountSteps.startServer(store);
        main = FSteps.main();
    }

    @After
    public void stop() {
        // the location lookup the screens started runs its course (30 s at most), as it would on the phone: its
        // state is static and a lookup left half-way would hold every later one
        org.robolectric.shadows.ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        // Null when start failed before the server was assigned. JUnit still runs @After in that
        // case.
        if (server != null) {
            com.yx.area1.Phone.end(server);
        }
    }

    /**
     * Taps the main screen's user-info tile and requires the next screen to be
     * UserInformationActivity.
     */
    private UserInformationActivity hub() {
        return FSteps.tap(main, com.yx.area1.R.id.ll_userinfo, UserInformationActivity.class);
    }

    /** Nobody signed in on this phone: the row opens the login screen. */
    private LoginActivity loginFrom(int row) {
        for (int i = 0; i < 4; i++) {
            FSteps.settle(); // the main screen's own requests for the user it started with are answered first
        }
        // Both the stored user rows and the static currentUser are cleared, so the hub's rows lead
        // to the login screen instead of the account screens.
        new UserInfoImpl(app).deleteAllInfo();
        DiagnosticStorage.currentUser = null;
        UserInformationActivity hub = hub();
        // The row must be visible before it is tapped.
        Reach.seen(hub.findViewById(row));
        return FSteps.tap(hub, row, LoginActivity.class);
    }

    /**
     * Types the name and password, checks that the password field masks its text, taps sign-in and
     * settles once. Callers then check the toast, currentUser or the next screen.
     */
    private void signIn(LoginActivity login, String name, String password) {
        AccountSteps.type(login, R.id.username_edit, name);
        AccountSteps.type(login, R.id.password_edit, password);
        assertTrue(((android.widget.EditText) login.findViewById(R.id.password_edit)).getTransformationMethod()
                instanceof android.text.method.PasswordTransformationMethod); // dots, not the password
        Reach.seen(login.findViewById(R.id.signin_button)).performClick();
        FSteps.settle();
    }

    /** The texts of the dialogs shown so far (the main screen may show its own over them). */
    private String latestDialogText() {
        // Texts of every shown dialog are concatenated rather than only the latest dialog's. A
        // contains check therefore passes even when the main screen has put its own dialog on top.
        StringBuilder all = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            all.append(AccountSteps.textOf(d));
        }
        return all.toString();
    }

    private static boolean none(java.util.List<?> rows) {
        // Null and empty are treated alike, so the assertions hold whichever of the two findAll
        // returns when no rows are left.
        return rows == null || rows.isEmpty();
    }

    // ---------------------------------------------------------------- login

    @Test
    public void loginFromTheAccountRowSignsInAndOpensTheAccount() {
        LoginActivity login = loginFrom(R.id.set_account);
        signIn(login, TEL, "secret1");
        // A sign-in is recorded in three places: the static currentUser, the local user table and
        // the saved user name in PrefsHelper.
        assertEquals(TEL, DiagnosticStorage.currentUser.getTELPHONE());
        assertEquals(TEL, new UserInfoImpl(app).findAll().get(0).getTELPHONE());
        assertEquals(TEL, PrefsHelper.getUserText(app, PrefsHelper.userNameKey, ""));
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // type 3: the account screen; the push alias is the phone number
        FSteps.next(login, MainSetAccountActivity.class);
        // Every broadcast sent so far is scanned. The |= keeps the flag true once any broadcast
        // carries the JPush alias extra equal to TEL.
        boolean alias = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            alias |= TEL.equals(i.getStringExtra("cn.jpush.android.ALIAS"));
        }
        assertTrue(alias);
    }

    @Test
    public void loginWithoutAPasswordAsksForItAndSendsNothing() {
        LoginActivity login = loginFrom(R.id.set_account);
        // A password of two spaces counts as missing. The passwordNOtNull toast shows, nobody is
        // signed in and the login screen stays open.
        signIn(login, TEL, "  ");
        assertEquals(app.getString(R.string.passwordNOtNull), ShadowToast.getTextOfLatestToast());
        assertNull(DiagnosticStorage.currentUser);
        assertFalse(login.isFinishing());
    }

    // ---------------------------------------------------------------- registration

    @Test
    public void registrationStepOneRegistersSignsInAndGoesOnToTheVdi() throws Exception {
        LoginActivity login = loginFrom(R.id.set_account);
        Reach.seen(login.findViewById(R.id.register)).performClick();
        RegisterNewAct reg = FSteps.next(login, RegisterNewAct.class);
        // The registration screen shows its steps as fragments, so the step-1 fields are looked up
        // in RegisterFragment1's view.
        View page = step1(reg);
        AccountSteps.type(page, R.id.et_company_name, "运输公司");
        AccountSteps.type(page, R.id.et_mobile, TEL);
        AccountSteps.type(page, R.id.et_pwd, "abc_123");
        AccountSteps.type(page, R.id.et_pwd_repeat, "abc_123");
        ((CheckBox) page.findViewById(R.id.cb)).setChecked(true);
        Reach.seen(page.findViewById(R.id.tv_get_code)).performClick();
        FSteps.settle();
        assertEquals(app.getString(R.string.smscode_ok), ShadowToast.getTextOfLatestToast());

        // A code that cannot be the real one is typed on purpose. If the server's code is 000000
        // then 111111 is typed, otherwise 000000, so the first confirm always fails with the
        // verification-code error and no sign-in.
        AccountSteps.type(page, R.id.et_sms, "000000".equals(AccountSteps.smsCode(store, TEL)) ? "111111" : "000000");
        Reach.seen(page.findViewById(R.id.tv_confirm)).performClick();
        FSteps.settle();
        assertTrue(latestDialogText(), latestDialogText().contains(app.getString(R.string.YX_RP_VERIFICATION_CODE_ERROR)));
        assertNull(DiagnosticStorage.currentUser);

        // The real code from the store signs the user in, and the screen moves on to step 2, shown
        // by its title.
        AccountSteps.type(page, R.id.et_sms, AccountSteps.smsCode(store, TEL));
        Reach.seen(page.findViewById(R.id.tv_confirm)).performClick();
        FSteps.settle();
        assertEquals(TEL, DiagnosticStorage.currentUser.getTELPHONE());
        assertEquals(app.getString(R.string.register_step2), ((TextView) reg.findViewById(R.id.title_text)).getText());
    }

    /**
     * Returns the view of the first RegisterFragment1 in the activity's support fragments. It
     * throws AssertionError when none is attached.
     */
    private static View step1(RegisterNewAct reg) {
        for (Fragment f : ((FragmentActivity) reg).getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterFragment1) {
                return f.getView();
            }
        }
        throw new AssertionError("no step 1");
    }

    @Test
    public void registerNewActivityRegistersAndReturnsSignedIn() throws Exception {
        // Started for a result with request code 3000. After a successful registration the screen
        // must set result code 300 and finish.
        YxApplication.getACInstance().startRegisterNewActivityForResult(main, new Intent(), 3000);
        RegisterNewActivity reg = FSteps.next(main, RegisterNewActivity.class);
        AccountSteps.type(reg, R.id.reg_tel_edit, "13922223333");
        AccountSteps.type(reg, R.id.reg_email_edit, "tech@example.com");
        AccountSteps.type(reg, R.id.reg_password_edit, "abc_123");
        // The confirm password differs by one character, so the first tap only raises the
        // confirmPasswordError toast.
        AccountSteps.type(reg, R.id.reg_password_double_edit, "abc_124");
        Reach.seen(reg.findViewById(R.id.get_msg)).performClick();
        FSteps.settle();
        AccountSteps.type(reg, R.id.mess_edit, AccountSteps.smsCode(store, "13922223333"));
        Reach.seen(reg.findViewById(R.id.reg_register_button)).performClick();
        assertEquals(app.getString(R.string.confirmPasswordError), ShadowToast.getTextOfLatestToast());

        // Only the confirm field is corrected. The SMS code typed earlier is kept, and the second
        // tap registers and signs in.
        AccountSteps.type(reg, R.id.reg_password_double_edit, "abc_123");
        Reach.seen(reg.findViewById(R.id.reg_register_button)).performClick();
        FSteps.settle();
        assertEquals("13922223333", DiagnosticStorage.currentUser.getTELPHONE());
        assertEquals(300, shadowOf(reg).getResultCode());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void legacyRegistrationRegistersWithoutAVdiAndSignsIntoChat() {
        // The legacy screen is built directly by Robolectric rather than opened from the main
        // screen.
        RegisterActivity reg = org.robolectric.Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AccountSteps.type(reg, R.id.reg_tel_edit, "13933334444");
        AccountSteps.type(reg, R.id.reg_email_edit, "old@example.com");
        AccountSteps.type(reg, R.id.reg_password_edit, "abc_123");
        AccountSteps.type(reg, R.id.reg_password_double_edit, "abc_123");
        ((CheckBox) reg.findViewById(R.id.cb_bind_vdi)).setChecked(false);
        Reach.seen(reg.findViewById(R.id.layout_agree)).performClick();
        Reach.seen(reg.findViewById(R.id.reg_register_button)).performClick();
        FSteps.settle();
        assertEquals("13933334444", DiagnosticStorage.currentUser.getTELPHONE());
        assertEquals("13933334444", new UserInfoImpl(app).findAll().get(0).getTELPHONE());

        // the same phone again: the server knows it
        reg = org.robolectric.Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AccountSteps.type(reg, R.id.reg_tel_edit, "13933334444");
        AccountSteps.type(reg, R.id.reg_email_edit, "old@example.com");
        AccountSteps.type(reg, R.id.reg_password_edit, "abc_123");
        AccountSteps.type(reg, R.id.reg_password_double_edit, "abc_123");
        ((CheckBox) reg.findViewById(R.id.cb_bind_vdi)).setChecked(false);
        Reach.seen(reg.findViewById(R.id.layout_agree)).performClick();
        Reach.seen(reg.findViewById(R.id.reg_register_button)).performClick();
        FSteps.settle();
        assertTrue(latestDialogText().contains(app.getString(R.string.tel_exits)));
    }

    /** The legacy registration's VDI row follows a link reported connected, then lost, while the screen is open. */
    @Test
    public void legacyRegistrationFollowsTheReportedLink() {
        RegisterActivity reg = org.robolectric.Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView blue = reg.findViewById(R.id.bind_vdi_blue_state);
        ((BaseApplication) app).updateConnectState(com.yx.corelib.communication.DataService.CONNECT_TYPE_BLUETOOTH, 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.set_usb_connect), blue.getText().toString());
        ((BaseApplication) app).updateConnectState(com.yx.corelib.communication.DataService.CONNECT_TYPE_BLUETOOTH, 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.set_usb_no_connect), blue.getText().toString());
    }

    /** A server that finds no telephone number in a request gets its own message, not the generic error. */
    @Test
    public void emptyTelephoneResultGetsItsOwnMessage() {
        // The server result code YX_RP_TELPHONE_EMPTY is passed straight to the handler, and the
        // message must be that code's own string resource.
        assertEquals(app.getString(R.string.YX_RP_TELPHONE_EMPTY),
                com.yx.uilib.engine.CommServiceExceptionHandler.handerServiceException("YX_RP_TELPHONE_EMPTY"));
    }

    // ---------------------------------------------------------------- password

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeThenChanged() throws Exception {
        // The first sign-in makes TEL the account. loginFrom then clears the local user again, so
        // the modify-password row opens the login screen too.
        signIn(loginFrom(R.id.set_account), TEL, "any");
        LoginActivity login = loginFrom(R.id.set_modifypwd);
        Reach.seen(login.findViewById(R.id.settingPassword_button)).performClick();
        ResetPasswordActivity reset = FSteps.next(login, ResetPasswordActivity.class);
        AccountSteps.type(reset, R.id.reset_pd_tel_edit, TEL);
        AccountSteps.type(reset, R.id.reset_password_edit, "new_123");
        Reach.seen(reset.findViewById(R.id.reset_pd_get_msg)).performClick();
        FSteps.settle();
        AccountSteps.type(reset, R.id.reset_pd_mess_edit, AccountSteps.smsCode(store, TEL));
        Reach.seen(reset.findViewById(R.id.reset_pd_button)).performClick();
        FSteps.settle();
        assertEquals(app.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        // type 4: signed in, the password screen opens; the old password must be the one just set
        signIn(login, TEL, "new_123");
        EditPasswordActivity edit = FSteps.next(login, EditPasswordActivity.class);
        // A wrong old password must fail with the server's YX_RP_MODIFY_PASSWORD_ERROR. Only the
        // old field is then retyped, with the password set by the reset, and the change succeeds.
        AccountSteps.type(edit, R.id.ep_old_password, "old_999");
        AccountSteps.type(edit, R.id.ep_new_password, "next_123");
        AccountSteps.type(edit, R.id.ep_confirm_password, "next_123");
        Reach.seen(edit.findViewById(R.id.ep_btn_confirm)).performClick();
        FSteps.settle();
        assertTrue(latestDialogText().contains(app.getString(R.string.YX_RP_MODIFY_PASSWORD_ERROR)));
        AccountSteps.type(edit, R.id.ep_old_password, "new_123");
        Reach.seen(edit.findViewById(R.id.ep_btn_confirm)).performClick();
        FSteps.settle();
        assertEquals(app.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void passwordByMailIsRefusedForAnUnknownAddress() {
        // Opened through the ACInstance launcher with an empty intent. An address the server does
        // not know must give YX_RP_EMAIL_NOT_EXIST, and the screen stays open.
        YxApplication.getACInstance().startFindPasswordActivity(main, new Intent());
        FindPasswordActivity find = FSteps.next(main, FindPasswordActivity.class);
        AccountSteps.type(find, R.id.find_email_edit, "nobody@example.com");
        Reach.seen(find.findViewById(R.id.find_confirm_button)).performClick();
        FSteps.settle();
        assertTrue(latestDialogText().contains(app.getString(R.string.YX_RP_EMAIL_NOT_EXIST)));
        assertFalse(find.isFinishing());
    }

    @Test
    public void passwordByMailTakesAnAddressWithADotInItsName() {
        YxApplication.getACInstance().startFindPasswordActivity(main, new Intent());
        FindPasswordActivity find = FSteps.next(main, FindPasswordActivity.class);
        AccountSteps.type(find, R.id.find_email_edit, "first.last@example.com");
        Reach.seen(find.findViewById(R.id.find_confirm_button)).performClick();
        FSteps.settle();
        // the address goes to the server (which does not know it), not refused here as wrongly formatted
        assertTrue(latestDialogText().contains(app.getString(R.string.YX_RP_EMAIL_NOT_EXIST)));
    }

    // ---------------------------------------------------------------- account

    @Test
    public void accountIsEditedOnTheServerAndHereThenLoggedOut() {
        LoginActivity login = loginFrom(R.id.set_account);
        signIn(login, TEL, "secret1");
        MainSetAccountActivity account = FSteps.next(login, MainSetAccountActivity.class);
        // Before edit mode is entered, neither the save button nor the name-clear button is shown.
        assertFalse(account.findViewById(R.id.titlebar_tv_save).isShown()
                || account.findViewById(R.id.UserName_clear).isShown());
        Reach.seen(account.findViewById(R.id.titlebar_tv_updata)).performClick();
        // In edit mode the clear button empties the user name field before the new values are
        // typed.
        Reach.tap(Reach.seen(account.findViewById(R.id.UserName_clear)));
        assertEquals("", ((TextView) account.findViewById(R.id.tvUserName)).getText().toString());
        AccountSteps.type(account, R.id.tvCompany, "运输公司");
        AccountSteps.type(account, R.id.tvfield, "重卡");
        AccountSteps.type(account, R.id.tvUserName, "老王");
        Reach.seen(account.findViewById(R.id.titlebar_tv_save)).performClick();
        FSteps.settle();
        assertEquals(app.getString(R.string.userinfo_change_success), ShadowToast.getTextOfLatestToast());
        // After the save, the new company must be in the local user row as well as on the server,
        // as the success toast shows.
        assertEquals("运输公司", new UserInfoImpl(app).findAll().get(0).getCOMPANY());
        assertTrue(account.isFinishing());

        // Reopening from the hub must show the saved name. Quit is then confirmed in the dialog
        // found by its text, and the signed-in user, the local users and the local VDIs must all
        // be cleared.
        account = FSteps.tap(hub(), R.id.set_account, MainSetAccountActivity.class);
        assertEquals("老王", ((TextView) account.findViewById(R.id.tvUserName)).getText().toString());
        Reach.seen(account.findViewById(R.id.btn_quit)).performClick();
        Reach.click(Reach.dialogWith("确定退出当前用户？").getWindow().getDecorView(), "确定");
        FSteps.settle();
        assertNull(DiagnosticStorage.currentUser);
        assertTrue(none(new UserInfoImpl(app).findAll()));
        assertTrue(none(new VDIDaoImpl(app).findAll()));
    }

    @Test
    public void editOfAUserTheServerDoesNotKnowIsRefused() {
        // No sign-in happens here, so the user the main screen started with stays in the local
        // table. The server does not know that user, so the save is refused and the local company
        // stays null.
        MainSetAccountActivity account = FSteps.tap(hub(), R.id.set_account, MainSetAccountActivity.class);
        Reach.seen(account.findViewById(R.id.titlebar_tv_updata)).performClick();
        AccountSteps.type(account, R.id.tvCompany, "运输公司");
        AccountSteps.type(account, R.id.tvfield, "重卡");
        Reach.seen(account.findViewById(R.id.titlebar_tv_save)).performClick();
        FSteps.settle();
        assertTrue(latestDialogText().contains(app.getString(R.string.YX_RP_USER_INFO_NOT_EXIST)));
        assertFalse(account.isFinishing());
        assertNull(new UserInfoImpl(app).findAll().get(0).getCOMPANY());
    }

    // ---------------------------------------------------------------- user-info hub

    @Test
    public void hubOpensTheActivationCodeQueryInstallmentQrAndMessages() {
        UserInformationActivity user = hub();
        Reach.seen(user.findViewById(R.id.activeCode_query));
        BindSendVIPActivity vip = FSteps.tap(user, R.id.activeCode_query, BindSendVIPActivity.class);
        assertEquals(app.getString(R.string.active_code_query), ((TextView) vip.findViewById(R.id.title_text)).getText());
        String page = shadowOf((WebView) vip.findViewById(R.id.cjonline_webview)).getLastLoadedUrl();
        // The activation-code page URL must end with the signed-in user's customerId, 1001.
        assertTrue(page, page.endsWith("customerId=1001"));

        Reach.seen(user.findViewById(R.id.rl_installment));
        InstallmentActivity installment = FSteps.tap(user, R.id.rl_installment, InstallmentActivity.class);
        assertEquals(app.getString(R.string.installment_record), ((TextView) installment.findViewById(R.id.tv_title)).getText());
        // The installment screen's QR image is expected only after the screen's requests have
        // settled.
        FSteps.settle();
        assertNotNull(((ImageView) installment.findViewById(R.id.iv)).getDrawable());

        Reach.seen(user.findViewById(R.id.rl_msg_center)).performClick();
        // The message centre is checked only through the class name of the started intent, so that
        // screen is never built.
        assertTrue(shadowOf(user).getNextStartedActivity().getComponent().getClassName().endsWith("MsgCenterActivity"));
    }

    // ---------------------------------------------------------------- VDI binding

    /** A VDI not bound to this account plugged in on USB, once the data service has read its identity. */
    private void unboundVdiLinked() throws InterruptedException {
        // Local VDIs are cleared first so the plugged VDI is unbound. The wait lasts until the
        // data service has finished reading the VDI and pendingMenuName holds its serial.
        new VDIDaoImpl(app).deleteAllInfo();
        Phone.plugVdi(new Vdi("980000000002", "0A1B2C3D4E60"));
        BluetoothSetupJobsTest.waitFor(() -> !BaseApplication.getDataService().isReadVdiInfo()
                && "980000000002".equals(DiagnosticStorage.pendingMenuName));
    }

    /** 设备信息 shows the identity the linked VDI reports, not bound to this account: its binding is offered. */
    @Test
    @Config(shadows = Phone.VdiUsbConnection.class)
    public void vciInfoShowsTheLinkedVdiAndOffersItsBinding() throws Exception {
        unboundVdiLinked();
        UserInformationActivity user = hub();
        Reach.seen(user.findViewById(R.id.set_vdiinfo));
        MainSetVciInfoActivity vci = FSteps.tap(user, R.id.set_vdiinfo, MainSetVciInfoActivity.class);
        android.widget.ListView summary = vci.findViewById(R.id.listview_vdi_information);
        // The summary list is filled once its adapter has rows. After button_clean, the screen's
        // texts must still include both identities the VDI reported, and the bind label must show.
        BluetoothSetupJobsTest.waitFor(() -> summary.getAdapter() != null && summary.getAdapter().getCount() > 0);
        Reach.seen(vci.findViewById(R.id.button_clean)).performClick();
        assertTrue(Phone.texts(vci).toString(), Phone.texts(vci).containsAll(List.of("980000000002", "0A1B2C3D4E60")));
        assertEquals("绑定", ((TextView) Reach.seen(vci.findViewById(R.id.read_bind_vdi))).getText().toString());
    }

    /**
     * Taps bind on a phone with location allowed and GPS on that finds no position: the lookup gives up (GPS twice,
     * network, 30 s) and the bind is sent without one.
     */
    private void bindWithoutALocationFix(Activity bind) {
        // Location permission and an enabled GPS provider make the bind start a location lookup.
        // Idling 31 s lets the 30 s lookup give up, so the bind is sent with no position, and the
        // last settle answers it.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(android.location.LocationManager.class))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Reach.seen(bind.findViewById(R.id.bind_vdi_ok)).performClick();
        FSteps.settle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        FSteps.settle();
    }

    @Test
    @Config(shadows = Phone.VdiUsbConnection.class)
    public void bindingScreenShowsTheServersRefusalAndBindsNothing() throws Exception {
        unboundVdiLinked();
        YxApplication.getACInstance().startBindVdiActivity(main, new Intent());
        BindVdiActivity bind = FSteps.next(main, BindVdiActivity.class);
        // The serial of the plugged VDI must appear in vdi_notice before the bind is tapped.
        assertEquals("980000000002", ((TextView) bind.findViewById(R.id.vdi_notice)).getText().toString());
        bindWithoutALocationFix(bind);
        assertTrue(latestDialogText(), latestDialogText().contains(app.getString(R.string.YX_RP_ILLEGAL_VDI)));
        // The store must record the refused serial, which shows the bind reached the server.
        // Nothing may be bound locally, and the screen must stay open.
        assertTrue(AccountSteps.refused(store).contains("980000000002"));
        assertTrue(none(new VDIDaoImpl(app).findAll()));
        assertFalse(bind.isFinishing());
    }

    /** On the B80PRO the binding screen opens before any VDI serial is known, showing none (no crash). */
    @Test
    public void bindingScreenOpensOnTheB80ProBeforeAVdiIsRead() {
        // The vehicle type is saved and set to the B80PRO value, with no pending serial. The
        // finally block restores the type so later tests in the run see the original.
        String type = DiagnosticStorage.currentVehicleType;
        DiagnosticStorage.currentVehicleType = "YDS-B80PRO-Android";
        DiagnosticStorage.pendingMenuName = null;
        try {
            YxApplication.getACInstance().startBindVdiActivity(main, new Intent());
            BindVdiActivity bind = FSteps.next(main, BindVdiActivity.class);
            assertEquals("", ((TextView) bind.findViewById(R.id.vdi_notice)).getText().toString());
            assertFalse(bind.isFinishing());
        } finally {
            DiagnosticStorage.currentVehicleType = type;
        }
    }

    @Test
    @Config(shadows = Phone.VdiUsbConnection.class)
    public void guidedBindingAfterRegistrationIsRefusedToo() throws Exception {
        new VDIDaoImpl(app).deleteAllInfo();
        // The userGuide extra starts the guided flow. Local VDIs are cleared before the guide
        // runs, and the VDI is plugged only after the guide's three steps.
        YxApplication.getACInstance().startRegBINDVDIActivity(main, new Intent().putExtra("userGuide", true));
        Activity bind = FSteps.next(main, RegBINDVDIActivity.class);
        FSteps.settle();
        // the guide: choose the link, link the VDI, bind; a tap on its mask goes to the next step
        for (int step = 0; step < 3; step++) {
            View mask = guideMask(bind);
            assertNotNull("guide step " + step, mask);
            // A bare ACTION_UP at 0,0 is sent to the mask itself, which moves the guide to its
            // next step. After the third step no mask may remain.
            mask.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
            FSteps.settle();
        }
        assertNull(guideMask(bind));
        unboundVdiLinked();
        bindWithoutALocationFix(bind);
        assertTrue(latestDialogText(), latestDialogText().contains(app.getString(R.string.YX_RP_ILLEGAL_VDI)));
        assertTrue(none(new VDIDaoImpl(app).findAll()));
        assertFalse(bind.isFinishing());
    }

    /**
     * Returns the first direct child of the decor view whose class name starts with Guide's class
     * name, so nested Guide classes match too. Returns null when no guide mask is attached.
     */
    private static View guideMask(Activity a) {
        android.view.ViewGroup decor = (android.view.ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass().getName().startsWith(com.yx.uilib.functionguideview.Guide.class.getName())) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- menu binding

    @Test
    public void menuPickedFromTheServersListIsBoundToTheAccount() throws Exception {
        // The user signs in first, so the picked menu is bound to TEL's account. Tapping the first
        // grid item asks for confirmation with is_bind_vechle, and btn_yes must store exactly one
        // local menu row and finish the screen.
        signIn(loginFrom(R.id.set_account), TEL, "secret1");
        YxApplication.getACInstance().startResMenuSelectActivity(main, new Intent());
        DiaMenuSelectActivity select = FSteps.next(main, DiaMenuSelectActivity.class);
        FSteps.settle();
        GridView grid = select.findViewById(R.id.gv_menu_select);
        assertTrue(grid.getCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(latestDialogText().contains(app.getString(R.string.is_bind_vechle)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        FSteps.settle();
        assertEquals(1, new MenuResinfoImpl(app).findAll().size());
        assertTrue(select.isFinishing());
    }
}
