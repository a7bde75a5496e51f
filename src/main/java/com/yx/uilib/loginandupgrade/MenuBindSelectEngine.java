/*
 * Network and parsing layer for menu binding. loadServicer posts a YX_SM_GET_MENU request for a
 * menu id and returns the child list only when the server answers YX_RP_OK. bindUserMenu posts
 * YX_SM_BIND_MENU and returns the raw reply, which handlerBindMenu then checks and saves to the
 * local menu-path store. Both requests carry the current user's id and go as a body of the form
 * JSON=<json> to DiagnosticStorage.currentCarSeries, so the current user and that address must be
 * set before any call. Failures are printed and turned into null or false rather than thrown.
 */
package com.yx.uilib.loginandupgrade;

import com.yx.corelib.db.MenuResinfoImpl;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.login.MENUINFO;
import com.yx.corelib.jsonbean.login.MENUPATH;
import com.yx.corelib.jsonbean.login.MENURESINFOS;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.IoUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.uilib.ecudownload.BaseListPage.LoadResult;
import com.yx.uilib.ecudownload.customview.LoadingPager;
import com.yx.uilib.loginandupgrade.bean.BindMenuJsonBean;
import com.yx.uilib.loginandupgrade.bean.BindMenuResult;
import com.yx.uilib.loginandupgrade.bean.GetMenuListJsonBean;
import com.yx.uilib.loginandupgrade.bean.MenuListJsonBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.List;

@SuppressWarnings("unchecked")
public class MenuBindSelectEngine {

    public MenuBindSelectEngine() {

    }

    /**
     * Builds the menu-list request with language CN and sends it, returning the whole reply as one
     * string, or null on any connection, timeout or read error.
     */
    private String netload(String menuId) {
        String resultJson = null;
        GetMenuListJsonBean bean = new GetMenuListJsonBean();
        RequestInfo info = new RequestInfo();
        info.setSERVICE("YX_SM_GET_MENU");
        bean.setREQUESTINFO(info);
        UserInfo userinfo = new UserInfo();
        userinfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        bean.setUSERINFO(userinfo);
        MENUINFO menuinfo = new MENUINFO();
        menuinfo.setLANG("CN");
        menuinfo.setMENUID(menuId);
        bean.setMENUINFO(menuinfo);
        String jsonString = JsonUtil.toJson(bean);
        String reqData = "JSON=" + jsonString;
        PrintWriter out = null;
        InputStream is = null;
        try {
            java.net.URL url = new java.net.URL(DiagnosticStorage.currentCarSeries);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // Connecting and reading each wait at most 10 seconds; a timeout throws, and the catch
            // below turns it into a null result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // setDoOutput lets HttpURLConnection send the body, which makes the request a POST.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            out = new PrintWriter(conn.getOutputStream());
            out.print(reqData);
            out.flush();
            is = conn.getInputStream();
            if (null != is) {
                resultJson = convertStreamToString(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed whether or not the request succeeded.
            IoUtils.close(is);
            IoUtils.close(out);
        }
        return resultJson;
    }

    /**
     * Any parse exception, including one from a reply that is not valid JSON for MenuListJsonBean,
     * yields null; trim first strips surrounding whitespace.
     */
    private MenuListJsonBean parserJson(String resultJson) {
        MenuListJsonBean result = null;
        try {
            result = JsonUtil.fromJson(resultJson.trim(), MenuListJsonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same exchange as netload, but with service YX_SM_BIND_MENU and language ZN; returns the raw
     * reply, or null on failure, and leaves every check to handlerBindMenu.
     */
    public String bindUserMenu(String menuId) {
        String resultJson = null;
        BindMenuJsonBean bean = new BindMenuJsonBean();
        RequestInfo info = new RequestInfo();
        info.setSERVICE("YX_SM_BIND_MENU");
        bean.setREQUESTINFO(info);
        UserInfo userinfo = new UserInfo();
        userinfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        bean.setUSERINFO(userinfo);
        MENUINFO menuinfo = new MENUINFO();
        menuinfo.setMENUID(menuId);
        menuinfo.setLANG("ZN");
        bean.setMENUINFO(menuinfo);
        String jsonString = JsonUtil.toJson(bean);
        String reqData = "JSON=" + jsonString;
        PrintWriter out = null;
        InputStream is = null;
        try {
            java.net.URL url = new java.net.URL(DiagnosticStorage.currentCarSeries);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            out = new PrintWriter(conn.getOutputStream());
            out.print(reqData);
            out.flush();
            is = conn.getInputStream();
            if (null != is) {
                resultJson = convertStreamToString(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(is);
            IoUtils.close(out);
        }
        return resultJson;
    }

    /**
     * Reads line by line in the platform default charset and drops the line breaks, so a two-line
     * reply "{"a":" and "1}" becomes "{"a":1}"; on a read error, the text read so far is kept.
     */
    public String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while (null != (line = reader.readLine())) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String str = sb.toString();
        return str;
    }

    /**
     * Maps a loaded list to the pager states: null gives error, size 0 gives empty, and one or
     * more entries give success.
     */
    public LoadResult handerLoadingResult(List<MENURESINFOS> menuresinfoses) {
        if (menuresinfoses == null) {
            return LoadResult.error;
        } else {
            int infosSize = menuresinfoses.size();
            if (infosSize > 0) {
                return LoadResult.success;
            } else {
                return LoadResult.empty;
            }
        }
    }

    /**
     * Success needs a non-null reply that parses, a RESULT of YX_RP_OK or
     * YX_RP_USER_HAVE_BIND_THIS_MENU, and exactly one entry in MENURESINFOS. Only then is the
     * local menu-path table wiped and refilled with that entry's id and path. Any reply that fails
     * these checks, including one that does not parse, returns false before the table is touched.
     */
    public boolean handlerBindMenu(String jsonString) {
        boolean isSuccess = true;
        if (null != jsonString) {
            try {
                BindMenuResult result = JsonUtil.fromJson(jsonString.trim(), BindMenuResult.class);
                if (null != result) {

                    if (result.getRESULT().equals("YX_RP_OK")
                            || result.getRESULT().equals("YX_RP_USER_HAVE_BIND_THIS_MENU"))
                    {
                        if (result.getMENURESINFOS() != null) {
                            int count = result.getMENURESINFOS().size();
                            // Zero entries, or two or more, count as failure; on success the table
                            // is left holding the single entry just inserted.
                            if (count == 1) {
                                MenuResinfoImpl barImpl = new MenuResinfoImpl(AppUtils.getContext());
                                barImpl.deleteAllInfo();
                                MENUPATH menupath = new MENUPATH();
                                menupath.setMENUID(result.getMENURESINFOS().get(0).getID());
                                menupath.setMENUPATH(result.getMENURESINFOS().get(0).getPATH());
                                barImpl.insert(menupath);
                            } else {
                                isSuccess = false;
                            }
                        } else {
                            isSuccess = false;
                        }
                    } else {
                        isSuccess = false;
                    }
                } else {
                    isSuccess = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Returns the child menus of a YX_RP_OK reply; a failed request, an unparseable reply, a
     * missing RESULT or any other result code gives null, which handerLoadingResult reports as
     * error.
     */
    public List<MENURESINFOS> loadServicer(String menuId) {
        String result = null;
        List<MENURESINFOS> resultinfos = null;
        result = netload(menuId);
        if (null != result) {
            MenuListJsonBean jsonBean = null;
            jsonBean = parserJson(result);
            if (null != jsonBean) {
                if (null != jsonBean.getRESULT())
                {
                    if (jsonBean.getRESULT().equals("YX_RP_OK")) {
                        resultinfos = jsonBean.getMENURESINFOS();
                    }
                }
            }
        }
        return resultinfos;
    }

}
