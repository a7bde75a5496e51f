/*
 * Exercises the customer vehicle screens reached from data management under Robolectric: the
 * vehicle grid, the new-vehicle form and its photo chooser, the detail and edit screens, and
 * maintenance records with their items, pictures and ECU files. Most tests write vehicle folders
 * directly with XmlStorage, one folder per licence holding an XML file and an img folder. They
 * then call FSteps.comeBack on the grid screen, after which the stored vehicles appear, and drive
 * taps through the helpers. Results are checked both on screen and on disk under the vehicle
 * management directory. Screens started for a result are built by hand, and their result is fed
 * back to the starting screen.
 */
package com.yx.uilib.vehiclemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.DataManager;
import com.yx.area1.FSteps;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.model.VehicleInfo;
import com.yx.corelib.xmlio.XmlStorage;
import com.yx.uilib.R;
import com.yx.uilib.Reach;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The customer vehicles of 数据管理, their photo, edit and maintenance records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class VehicleJobsTest {

    /**
     * The vehicle grid screen, opened fresh before each test; helpers that return to the grid or
     * read it go through this field.
     */
    private VehicleManagement list;

    @Before
    public void openVehicles() throws Exception {
        // Main screen, then data management, then the vehicle list entry, so every test starts on
        // the grid.
        ATSMainNewActivity main = FSteps.main();
        DataManager dm = FSteps.tap(main, com.yx.area1.R.id.ll_datamanager, DataManager.class);
        list = FSteps.tap(dm, R.id.datastream_waverecord_layout1, VehicleManagement.class);
    }

    private VehicleNew openNew() {
        // Adapter position 0 is the add tile: after one vehicle is saved the grid counts 2, and a
        // stored vehicle opens from position 1. getView with no recycled view builds a fresh item
        // outside the grid, and clicking its first child starts the new-vehicle form.
        GridView grid = list.findViewById(R.id.vehicle_list);
        ((com.yx.uilib.vehiclemanage.view.VehicleManagementItem) grid.getAdapter().getView(0, null, grid))
                .getChildAt(0).performClick();
        return FSteps.next(list, VehicleNew.class);
    }

    private static void type(android.app.Activity a, int id, String text) {
        // setText fires the field's text watchers but sends no key events.
        Reach.seen((EditText) a.findViewById(id)).setText(text);
    }

    private static void fill(VehicleNew form, String license) {
        // Fills every field with a value that passes the form's checks; the licence is left to the
        // caller so a test can pass a bad one. The VIN given here has 17 characters.
        type(form, R.id.edt_vehicle_contact, "张三");
        type(form, R.id.edt_vehicle_mobile, "13812345678");
        type(form, R.id.edt_vehicle_address, "北京海淀");
        type(form, R.id.edt_vehicle_license, license);
        type(form, R.id.edt_vehicle_vin, "LFV2A21K6A3123456");
        type(form, R.id.edt_vehicle_brand, "解放");
        type(form, R.id.edt_vehicle_engine, "6.7");
    }

    /** Chooses a picture of the picture folder in CameraImgChoose and hands it back to the form. */
    private static void choosePhoto(VehicleNew form) throws Exception {
        // Writes a real PNG into the picture folder first, so the chooser has a file to list at
        // position 0.
        File pictures = new File(DiagnosticStorage.getPictureDir());
        pictures.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        java.nio.file.Files.write(new File(pictures, "car.png").toPath(), png(bitmap));
        Reach.seen(form.findViewById(R.id.img_vehicle_imgage)).performClick();
        // The photo tap starts CameraImgChoose for a result. Robolectric does not launch started
        // activities, so the intent is taken from the shadow and the chooser is built with it.
        Intent ask = shadowOf(form).getNextStartedActivityForResult().intent;
        CameraImgChoose choose = Robolectric.buildActivity(CameraImgChoose.class, ask).setup().get();
        // The chooser's list has no id used here, so it is found as the first ListView in its
        // window.
        ListView files = findFirst(choose.getWindow().getDecorView(), ListView.class);
        shadowOf(files).performItemClick(0);
        // Picking a row must finish the chooser, with its result already set for the next line to
        // read.
        assertTrue(choose.isFinishing());
        // Hands the chooser's result code and data to the form's onActivityResult, as the system
        // would on return.
        shadowOf(form).receiveResult(ask, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    /** The first view of the type in the tree, or null. */
    private static <T extends android.view.View> T findFirst(android.view.View v, Class<T> type) {
        // Pre-order and depth-first: a view matching the type wins over its children, and children
        // are searched in index order, so the first match found is returned.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = findFirst(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static byte[] png(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The quality value is ignored for PNG, which is lossless; the bytes form a decodable
        // image file.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void newVehicleWithPhotoIsStoredAndListed() throws Exception {
        VehicleNew form = openNew();
        fill(form, "京A12345");
        choosePhoto(form);
        Reach.seen(form.findViewById(R.id.btn_vehicle_new_save)).performClick();
        // With every field valid and a photo chosen, saving shows the success toast and closes the
        // form.
        assertEquals(form.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The vehicle is stored in a folder named by its licence, with the photo copied into img
        // under the licence name and an XML file of the same name.
        String dir = DiagnosticStorage.getVehicleManagementDir() + "京A12345/";
        assertTrue(new File(dir + "img/京A12345.png").isFile());
        // Reads the stored object back with XmlStorage to check that the typed VIN and contact
        // reached the file, not only the screen.
        VehicleInfo stored = (VehicleInfo) new XmlStorage().loadFromXml(dir, "京A12345.xml", "VehicleInfo");
        assertEquals("LFV2A21K6A3123456", stored.getVin_no());
        assertEquals("张三", stored.getContact_persion());

        FSteps.comeBack(list);
        GridView grid = list.findViewById(R.id.vehicle_list);
        // Two entries: the add tile plus the one vehicle just saved.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void formChecksEachFieldInTurn() throws Exception {
        VehicleNew form = openNew();
        // Each save stops at the first failing check and shows only its toast. In turn: empty
        // contact, then a lowercase letter in the licence, then a VIN of 16 characters rather than
        // 17, then a missing photo.
        Reach.seen(form.findViewById(R.id.btn_vehicle_new_save)).performClick();
        assertEquals(form.getString(R.string.contact_null), ShadowToast.getTextOfLatestToast());
        fill(form, "京a12345");
        Reach.seen(form.findViewById(R.id.btn_vehicle_new_save)).performClick();
        assertEquals(form.getString(R.string.license_nomatch), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_vehicle_license, "京A12345");
        type(form, R.id.edt_vehicle_vin, "LFV2A21K6A312345");
        Reach.seen(form.findViewById(R.id.btn_vehicle_new_save)).performClick();
        assertEquals(form.getString(R.string.vin_nomatch), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_vehicle_vin, "LFV2A21K6A3123456");
        Reach.seen(form.findViewById(R.id.btn_vehicle_new_save)).performClick();
        assertEquals(form.getString(R.string.carpic_null), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // No vehicle folder is created while any check fails.
        assertFalse(new File(DiagnosticStorage.getVehicleManagementDir() + "京A12345").exists());
    }

    /** Vehicles stored as the new-vehicle screen stores them, licences 津B54320 on; the list reads them again. */
    private GridView storeVehicles(int count) throws Exception {
        // Licences end in the loop index, so a count of 12 gives 津B54320 to 津B54329, then 津B543210
        // and 津B543211. Each file is written where the new-vehicle screen would write it, and
        // comeBack lets the grid pick them up.
        for (int i = 0; i < count; i++) {
            VehicleInfo vi = new VehicleInfo("李四", "13912345678", "天津", "津B5432" + i, "LFV2A21K6A3654321", "东风",
                    "2018", "9.7", "红色", "");
            XmlStorage.saveToXml(java.util.List.of(vi), DiagnosticStorage.getVehicleManagementDir() + "津B5432" + i + "/",
                    "津B5432" + i + ".xml", "VehicleObject");
        }
        FSteps.comeBack(list);
        return list.findViewById(R.id.vehicle_list);
    }

    /** A finger drags the list by a third of its height per step, down for steps above 0, up below. */
    private static void scroll(GridView grid, int steps) {
        // Lets pending layout run first so getHeight returns the laid-out height. The sign is
        // applied before dividing, so a 600-pixel grid moves 200 pixels per step and -200 for
        // negative steps.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        for (int i = 0; i < Math.abs(steps); i++) {
            grid.scrollListBy(Integer.signum(steps) * grid.getHeight() / 3);
        }
    }

    /** The top row shown in the grid, as a finger taps it. */
    private static android.view.View topRow(GridView grid) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Child 0 of the grid is the top shown cell, and its child 0 is the tappable row inside
        // the item view; the index counts shown cells, not adapter positions.
        return ((android.view.ViewGroup) grid.getChildAt(0)).getChildAt(0);
    }

    /** The list scrolled to its end: each vehicle shown opens its own details. */
    @Test
    public void vehiclesShownAfterScrollingOpenTheirDetails() throws Exception {
        // Twelve vehicles plus the add tile overflow the grid, and ten steps push it to its end.
        // Each cell shown there must open the vehicle whose licence it displays, which holds only
        // if cells are bound to the positions they show after scrolling.
        GridView grid = storeVehicles(12);
        scroll(grid, 10);
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) grid.getChildAt(i)).getChildAt(0);
            Reach.tap(row);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop
            // checks the intent from its own tap.
            Intent opened = shadowOf(list).getNextStartedActivity();
            assertEquals(VehicleDetail.class.getName(), opened.getComponent().getClassName());
            // The licence in the cell's text view must equal the licence of the VehicleInfo passed
            // as the serializable extra.
            assertEquals(((android.widget.TextView) row.findViewById(R.id.text)).getText().toString(),
                    ((VehicleInfo) opened.getSerializableExtra("VehicleInfo")).getLicense_no());
        }
    }

    /** 删除 -> a vehicle picked -> 取消 -> 删除 -> the same vehicle picked -> 删除 -> 是: the vehicle is gone. */
    @Test
    public void vehiclePickedAgainAfterCancelIsDeleted() throws Exception {
        GridView grid = storeVehicles(1);
        // The pick made before cancel must not carry over: the second tap on the same row must
        // leave it picked, so the delete that follows removes the vehicle's folder.
        Reach.tap(list.findViewById(R.id.titlebar_btn_delete));
        Reach.tap(topRow(grid));
        Reach.tap(list.findViewById(R.id.titlebar_tv_cancel));
        Reach.tap(list.findViewById(R.id.titlebar_btn_delete));
        Reach.tap(topRow(grid));
        Reach.tap(list.findViewById(R.id.titlebar_tv_delete));
        // The confirm dialog is found by its message, and its yes button by its label text.
        Reach.click(Reach.dialogWith(list.getString(R.string.sure_delete)).getWindow().getDecorView(),
                list.getString(R.string.alert_yes));
        assertFalse(new File(DiagnosticStorage.getVehicleManagementDir() + "津B54320").exists());
    }

    /** The list's adapter over two vehicles 津B54320 and 津B54321, without the add tile. */
    private com.yx.uilib.adapter.VehicleAdapter twoVehicles() {
        // Built directly on the grid activity as context, with no grid involved;
        // setbAddFlag(false) drops the add tile so positions 0 and 1 are the two vehicles.
        java.util.List<VehicleInfo> two = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            two.add(new VehicleInfo("李四", "13912345678", "天津", "津B5432" + i, "LFV2A21K6A3654321", "东风",
                    "2018", "9.7", "红色", ""));
        }
        com.yx.uilib.adapter.VehicleAdapter va = new com.yx.uilib.adapter.VehicleAdapter(list, two, "", true);
        va.setbAddFlag(false);
        return va;
    }

    /** A vehicle ticked, then a search both match: both are shown, the tick kept. */
    @Test
    public void searchKeepsTickedVehicles() throws Exception {
        com.yx.uilib.adapter.VehicleAdapter va = twoVehicles();
        Object first = va.getItem(0);
        // Both licences start with the searched text, so both stay shown, and the ticked object
        // must still be in the selection set afterwards.
        va.selectItem((VehicleInfo) first, true);
        va.searchVehicle("津B5432");
        assertEquals(2, va.getCount());
        assertTrue(va.getSelectSet().contains(first));
    }

    /** A ticked vehicle deleted, then a search: the deleted vehicle is not shown again. */
    @Test
    public void searchLeavesDeletedVehiclesOut() throws Exception {
        com.yx.uilib.adapter.VehicleAdapter va = twoVehicles();
        va.selectItem((VehicleInfo) va.getItem(0), true);
        va.removeSelectedItems();
        // An empty search matches every vehicle; a count of 1 shows the search starts from the
        // list after removal, not from the two it was built with.
        va.searchVehicle("");
        assertEquals(1, va.getCount());
    }

    /** A vehicle already stored as the new-vehicle screen stores one, then the list opens it. */
    private VehicleDetail openStoredVehicle() throws Exception {
        // Stores one vehicle whose photo name is set, with a real PNG under img. It then reloads
        // the grid and opens adapter position 1, the vehicle after the add tile.
        VehicleInfo vi = new VehicleInfo("李四", "13912345678", "天津", "津B54321", "LFV2A21K6A3654321", "东风",
                "2018", "9.7", "红色", "津B54321.png");
        String dir = DiagnosticStorage.getVehicleManagementDir() + "津B54321/";
        XmlStorage.saveToXml(java.util.List.of(vi), dir, "津B54321.xml", "VehicleObject");
        new File(dir + "img").mkdirs();
        java.nio.file.Files.write(new File(dir + "img/津B54321.png").toPath(),
                png(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        FSteps.comeBack(list);
        GridView grid = list.findViewById(R.id.vehicle_list);
        ((android.view.ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(0).performClick();
        return FSteps.next(list, VehicleDetail.class);
    }

    @Test
    public void editedVehicleIsStoredAndShownAgain() throws Exception {
        VehicleDetail detail = openStoredVehicle();
        // On the detail screen the title bar button with the delete id is the edit action; it
        // starts VehicleEdit for a result.
        detail.findViewById(R.id.titlebar_btn_delete).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
        VehicleEdit edit = Robolectric.buildActivity(VehicleEdit.class, ask.intent).setup().get();
        // The edit form opens already filled from the stored vehicle.
        assertEquals("东风", ((EditText) edit.findViewById(R.id.edt_vehicle_brand)).getText().toString());
        type(edit, R.id.edt_vehicle_brand, "重汽");
        Reach.seen(edit.findViewById(R.id.btn_vehicle_new_save)).performClick();
        assertEquals(edit.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // Feeding the edit result back and idling the main looper lets the detail screen refresh
        // before its texts are read.
        shadowOf(detail).receiveResult(ask.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        VehicleInfo stored = (VehicleInfo) new XmlStorage().loadFromXml(
                DiagnosticStorage.getVehicleManagementDir() + "津B54321", "津B54321.xml", "VehicleInfo");
        // The XML on disk carries the new brand as well as the screen.
        assertEquals("重汽", stored.getBrand());
        assertTrue(com.yx.area1.Phone.texts(detail).contains("重汽"));
    }

    /** The phone turned, then 保养 and the phone turned again: the screen is built again and shows the vehicle. */
    @Test
    public void vehicleDetailIsBuiltAgainWhenThePhoneTurns() throws Exception {
        // Opens another detail screen with the same intent under a controller, so it can be
        // recreated as a rotation would.
        org.robolectric.android.controller.ActivityController<VehicleDetail> detail =
                com.yx.area1.Phone.open(VehicleDetail.class, openStoredVehicle().getIntent());
        // Recreated once before and once after switching to the maintenance view; the VIN must
        // still show after the second.
        detail.recreate();
        Reach.tap(Reach.seen(detail.get().findViewById(R.id.vehicle_maintenance)));
        detail.recreate();
        assertTrue(com.yx.area1.Phone.texts(detail.get()).contains("LFV2A21K6A3654321"));
    }

    /** 保养 -> the first (new) record -> engineer, date and miles -> 保存. */
    private static MaintainRecord saveNewMaintenance(VehicleDetail detail, String date) {
        // The looper is idled after opening maintenance so the record grid is ready, and adapter
        // position 0 of that grid is the new-record tile. The record screen is returned without
        // checking the outcome, so callers read the toast themselves.
        Reach.seen(detail.findViewById(R.id.vehicle_maintenance)).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        GridView records = detail.findViewById(R.id.maintain_list);
        ((android.view.ViewGroup) records.getAdapter().getView(0, null, records)).getChildAt(0).performClick();
        MaintainRecord record = FSteps.next(detail, MaintainRecord.class);
        type(record, R.id.edt_maintain_engineer, "王工");
        type(record, R.id.edt_maintain_date, date);
        type(record, R.id.edt_maintain_miles, "120000");
        Reach.seen(record.findViewById(R.id.btn_maintain_new_save)).performClick();
        return record;
    }

    @Test
    public void maintenanceRecordWithItemsIsStoredPerDate() throws Exception {
        VehicleDetail detail = openStoredVehicle();
        MaintainRecord record = saveNewMaintenance(detail, "20240229");
        // A record is stored in a folder named by its date string under the vehicle's
        // VehicleMoreData, with an XML file of the same name.
        assertEquals(record.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        String day = DiagnosticStorage.getVehicleManagementDir() + "津B54321/VehicleMoreData/20240229/";
        assertTrue(new File(day + "20240229.xml").isFile());

        // the record again: items from the shared list VehicleMaintenance.xml are added to it
        FSteps.comeBack(detail);
        GridView records = detail.findViewById(R.id.maintain_list);
        // Two entries: the new-record tile and the saved record at position 1.
        assertEquals(2, records.getAdapter().getCount());
        ((android.view.ViewGroup) records.getAdapter().getView(1, null, records)).getChildAt(0).performClick();
        record = FSteps.next(detail, MaintainRecord.class);
        // The reopened record shows the engineer saved earlier.
        assertEquals("王工", ((EditText) record.findViewById(R.id.edt_maintain_engineer)).getText().toString());
        Reach.seen(record.findViewById(R.id.add_record)).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(record).getNextStartedActivityForResult();
        // The items screen is started for a result and built from its intent, as with the other
        // started screens.
        VehicleMaintenanceActivity items = Robolectric.buildActivity(VehicleMaintenanceActivity.class, ask.intent)
                .setup().get();
        // The item name typed in the dialog is written to the shared list at the storage root,
        // apart from any record.
        Reach.seen(Reach.find(items.getWindow().getDecorView(), "添加")).performClick();
        android.app.Dialog name = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText field = findFirst(name.getWindow().getDecorView(), EditText.class);
        Reach.seen(field).setText("更换机油");
        Reach.find(name.getWindow().getDecorView(), items.getString(R.string.str_information_ok)).performClick();
        assertTrue(new File(DiagnosticStorage.rootDirPath + "VehicleMaintenance.xml").isFile());
        ListView lv = items.findViewById(R.id.lv);
        // Laid out so the new item exists as a row that can be clicked.
        lv.measure(800, 800);
        lv.layout(0, 0, 800, 800);
        shadowOf(lv).performItemClick(0);
        items.findViewById(R.id.ok).performClick();
        // OK finishes the items screen with result code 20. Passed back to the record, the ticked
        // item shows once in the record's list and is written to the record's own
        // VehicleMaintenance.xml, read here as UTF-8.
        assertEquals(20, shadowOf(items).getResultCode());
        shadowOf(record).receiveResult(ask.intent, 20, shadowOf(items).getResultIntent());
        assertEquals(1, ((ListView) record.findViewById(R.id.add_lv)).getAdapter().getCount());
        String saved = new String(java.nio.file.Files.readAllBytes(new File(day + "VehicleMaintenance.xml").toPath()),
                "UTF-8");
        assertTrue(saved, saved.contains("更换机油"));
    }

    /** 保养 -> 删除 -> the top record picked -> the list scrolled down and up -> the record unpicked: nothing to delete. */
    @Test
    public void maintenanceRecordUnpickedAfterScrollingIsNotDeleted() throws Exception {
        VehicleDetail detail = openStoredVehicle();
        // Twelve more records, for days 10 to 21 of one month, make the record grid long enough to
        // scroll.
        for (int day = 10; day < 22; day++) {
            XmlStorage.saveToXml(java.util.List.of(new com.yx.corelib.xml.model.MaintainInfo("王工", "202401" + day,
                    "120000", "")), DiagnosticStorage.getVehicleManagementDir() + "津B54321/VehicleMoreData/202401"
                    + day + "/", "202401" + day + ".xml", "MaintainRecord");
        }
        Reach.tap(Reach.seen(detail.findViewById(R.id.vehicle_maintenance)));
        Reach.tap(detail.findViewById(R.id.titlebar_btn_delete));
        GridView records = detail.findViewById(R.id.maintain_list);
        // The top row is tapped twice with scrolling in between, so the second tap must unpick it.
        // Delete then has nothing picked and only shows the toast.
        Reach.tap(topRow(records));
        scroll(records, 10);
        scroll(records, -10);
        Reach.tap(topRow(records));
        Reach.tap(detail.findViewById(R.id.titlebar_tv_delete));
        assertEquals(detail.getString(R.string.select_one_item), ShadowToast.getTextOfLatestToast());
    }

    /** A saved record of 20240229 opened again -> 添加 of its items: the items screen. */
    private VehicleMaintenanceActivity openRecordItems() throws Exception {
        // Saves a record, reopens it from position 1 of the record grid and taps 添加, then builds
        // the items screen from the intent that tap started.
        VehicleDetail detail = openStoredVehicle();
        saveNewMaintenance(detail, "20240229");
        FSteps.comeBack(detail);
        GridView records = detail.findViewById(R.id.maintain_list);
        ((android.view.ViewGroup) records.getAdapter().getView(1, null, records)).getChildAt(0).performClick();
        MaintainRecord record = FSteps.next(detail, MaintainRecord.class);
        Reach.seen(record.findViewById(R.id.add_record)).performClick();
        return Robolectric.buildActivity(VehicleMaintenanceActivity.class,
                shadowOf(record).getNextStartedActivityForResult().intent).setup().get();
    }

    /** 添加 while the shared list cannot be written: the user is told and the name is not listed as saved. */
    @Test
    public void maintenanceItemThatCannotBeStoredIsNotListed() throws Exception {
        VehicleMaintenanceActivity items = openRecordItems();
        // A directory at the shared list's path cannot be opened for writing as a file, so storing
        // the new name fails.
        new File(DiagnosticStorage.rootDirPath + "VehicleMaintenance.xml").mkdirs();
        Reach.seen(Reach.find(items.getWindow().getDecorView(), "添加")).performClick();
        android.app.Dialog name = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Reach.seen(findFirst(name.getWindow().getDecorView(), EditText.class)).setText("更换机油");
        Reach.find(name.getWindow().getDecorView(), items.getString(R.string.str_information_ok)).performClick();
        assertEquals(items.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // A count of 0 shows a name reaches the list only after it is stored.
        assertEquals(0, ((ListView) items.findViewById(R.id.lv)).getAdapter().getCount());
    }

    /** A checked item, then OK while the record's own item file cannot be written: the user is told and the screen stays. */
    @Test
    public void maintenanceItemsThatCannotBeStoredInTheRecordKeepTheScreenOpen() throws Exception {
        // Seeds the shared list with one item before the screen opens, so the items screen has a
        // row to tick.
        com.yx.corelib.xmlio.VehicleMaintenanceXml.writeMaintenances(
                java.util.List.of(new com.yx.corelib.xml.model.VehicleMaintenance("1", "更换机油")),
                new java.io.FileOutputStream(DiagnosticStorage.rootDirPath + "VehicleMaintenance.xml"));
        VehicleMaintenanceActivity items = openRecordItems();
        // A directory at the record's item file path makes that write fail, while the shared list
        // stays readable.
        new File(DiagnosticStorage.getVehicleManagementDir()
                + "津B54321/VehicleMoreData/20240229/VehicleMaintenance.xml").mkdirs();
        ListView lv = items.findViewById(R.id.lv);
        lv.measure(800, 800);
        lv.layout(0, 0, 800, 800);
        shadowOf(lv).performItemClick(0);
        items.findViewById(R.id.ok).performClick();
        assertEquals(items.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // After the failed write the items screen is not finishing.
        assertFalse(items.isFinishing());
    }

    /** 图片 of a stored record -> the add tile -> a picture of the phone -> 保存: the picture is copied to the record. */
    @Test
    public void pictureIsAddedToAMaintenanceRecord() throws Exception {
        VehicleDetail detail = openStoredVehicle();
        saveNewMaintenance(detail, "20240229");
        FSteps.comeBack(detail);
        GridView records = detail.findViewById(R.id.maintain_list);
        ((android.view.ViewGroup) records.getAdapter().getView(1, null, records)).getChildAt(0).performClick();
        MaintainRecord record = FSteps.next(detail, MaintainRecord.class);
        // A PNG in the phone's picture folder, for the chooser to list.
        File pictures = new File(DiagnosticStorage.getPictureDir());
        pictures.mkdirs();
        java.nio.file.Files.write(new File(pictures, "engine.png").toPath(), png(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        Reach.seen(record.findViewById(R.id.Vehicle_maintain_data_image)).performClick();
        DataManagerMediaActivity media = FSteps.next(record, DataManagerMediaActivity.class);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        GridView tiles = media.findViewById(R.id.photo_list);
        // The first tile of the record's media grid is the add tile, which opens
        // DataManagerMediaChoose.
        Reach.seen(((android.view.ViewGroup) tiles.getChildAt(0)).getChildAt(0)).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        DataManagerMediaChoose choose = FSteps.next(media, DataManagerMediaChoose.class);
        GridView phone = choose.findViewById(R.id.vehicle_image_list);
        ((android.view.ViewGroup) phone.getAdapter().getView(0, null, phone)).getChildAt(0).performClick();
        Reach.seen(choose.findViewById(R.id.btn_vehicle_new_save)).performClick();
        // Waits until the chooser finishes, then checks the picture was copied into the record's
        // DataMamaImg folder under its own name.
        Reach.until(choose::isFinishing);
        assertTrue(new File(DiagnosticStorage.getVehicleManagementDir()
                + "津B54321/VehicleMoreData/20240229/DataMamaImg/engine.png").isFile());
    }

    @Test
    public void maintenanceDateMustBeARealDay() throws Exception {
        // The day string is not a real calendar day, since its year is not a leap year. The save
        // is refused with date_nomatch_2, and no record folder is created.
        MaintainRecord record = saveNewMaintenance(openStoredVehicle(), "20230229");
        assertEquals(record.getString(R.string.date_nomatch_2), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(DiagnosticStorage.getVehicleManagementDir() + "津B54321/VehicleMoreData/20230229").exists());
    }

    /** A wrong day first, then a real day with miles 12.5: the miles are refused, nothing is stored. */
    @Test
    public void maintenanceMilesMustBeAWholeNumber() throws Exception {
        // Starts from the refused save, then sets a real day; miles of 12.5 are refused because
        // they are not a whole number, and again no folder is created.
        MaintainRecord record = saveNewMaintenance(openStoredVehicle(), "20230229");
        type(record, R.id.edt_maintain_date, "20240229");
        type(record, R.id.edt_maintain_miles, "12.5");
        Reach.seen(record.findViewById(R.id.btn_maintain_new_save)).performClick();
        assertEquals(record.getString(R.string.miles_nomatch), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(DiagnosticStorage.getVehicleManagementDir() + "津B54321/VehicleMoreData/20240229").exists());
    }

    /** ECU 信息 of a stored record with a file in it: delete mode, then 取消 -> 添加 is there again and opens the chooser. */
    @Test
    public void maintenanceRecordFilesCanBeAddedAfterDeleteMode() throws Exception {
        VehicleDetail detail = openStoredVehicle();
        saveNewMaintenance(detail, "20240229");
        // One file in the record's ECU info folder gives the list a row, so delete mode has
        // something to act on.
        File folder = new File(DiagnosticStorage.getVehicleManagementDir() + "津B54321/VehicleMoreData/20240229/"
                + DiagnosticStorage.ecuInfoFolder);
        folder.mkdirs();
        java.nio.file.Files.write(new File(folder, "20240229_101010_ECU.xml").toPath(), new byte[] {'<', '/', '>'});
        FSteps.comeBack(detail);
        GridView records = detail.findViewById(R.id.maintain_list);
        ((android.view.ViewGroup) records.getAdapter().getView(1, null, records)).getChildAt(0).performClick();
        MaintainRecord record = FSteps.next(detail, MaintainRecord.class);
        Reach.seen(record.findViewById(R.id.Vehicle_maintain_data_version)).performClick();
        DataManagerCommList files = FSteps.next(record, DataManagerCommList.class);
        // Entering and leaving delete mode must bring back the add button (id Button), whose tap
        // starts DataManagerCommChoose for a result.
        Reach.tap(Reach.seen(files.findViewById(R.id.titlebar_btn_delete)));
        Reach.tap(Reach.seen(files.findViewById(R.id.titlebar_tv_cancel)));
        Reach.tap(Reach.seen(files.findViewById(R.id.Button)));
        assertEquals(DataManagerCommChoose.class.getName(),
                shadowOf(files).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
