/*
 * Login reply made of a RESULT string plus the user, the diagnosis resources, a menu tree,
 * unbinding entries and bound VDI entries. Every list is held by reference and stays null until
 * set. No helper turns RESULT into success, unlike ResultBean.isSuccess.
 */
package com.yx.corelib.jsonbean.login;

import com.yx.corelib.db.bean.UnBindInfo;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class LoginResultBean implements Serializable {

    private String RESULT;


    private UserInfo USERINFO; /**< 返回响应的用户信息 */

    public UserInfo getUSERINFO()
    {
        return USERINFO;
    }

    public void setUSERINFO(UserInfo USERINFO)
    {
        this.USERINFO = USERINFO;
    }

    public String getRESULT()
    {
        return RESULT;
    }


    public void setRESULT(String RESULT)
    {
        this.RESULT = RESULT;
    }


    private List<DiagnosisInfo> DIAGNOSISRESINFOS; /**< 诊断资源信息集 */

    public List<DiagnosisInfo> getDIAGNOSISRESINFOS()
    {
        return DIAGNOSISRESINFOS;
    }

    public void setDIAGNOSISRESINFOS(List<DiagnosisInfo> DIAGNOSISRESINFOS)
    {
        this.DIAGNOSISRESINFOS = DIAGNOSISRESINFOS;
    }

    /**
     * Each MENURESINFOS can hold its own child list, so this list is the root level of a tree
     * rather than a flat menu.
     */
    private List<MENURESINFOS> MENURESINFOS; /**< 菜单资源信息集 */

    public List<MENURESINFOS> getMENURESINFOS() {
        return MENURESINFOS;
    }

    public void setMENURESINFOS(List<MENURESINFOS> MENURESINFOS) {
        this.MENURESINFOS = MENURESINFOS;
    }

    /**
     * The element type comes from the db bean package rather than jsonbean, so changes there also
     * change the shape of this reply.
     */
    private List<UnBindInfo> UNBINDINGINFO;

    public List<UnBindInfo> getUNBINDINGINFO() {
        return UNBINDINGINFO;
    }

    public void setUNBINDINGINFO(List<UnBindInfo> UNBINDINGINFO) {
        this.UNBINDINGINFO = UNBINDINGINFO;
    }

    private List<BindVDIInfo> BINDVDIINFOS;

    public List<BindVDIInfo> getBINDVDIINFOS() {
        return BINDVDIINFOS;
    }

    public void setBINDVDIINFOS(List<BindVDIInfo> BINDVDIINFOS) {
        this.BINDVDIINFOS = BINDVDIINFOS;
    }
}
