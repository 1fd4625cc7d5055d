/*
 * Plain holders with no logic. The three static strings stay empty until set, and each ShareParam
 * is filled field by field, with bImageOnly false unless set.
 */
package org.cocos2dx.thirdparty;

/**
 * Share settings that Lua hands over (socialShareConfig), and the parameters of one share.
 */
public class ThirdDefine {
    public static String ShareTitle = "";
    public static String ShareContent = "";
    public static String ShareURL = "";

    public static class ShareParam {
        public int nTarget;
        public String sTitle;
        public String sContent;
        public String sTargetURL;
        public String sMedia;
        public boolean bImageOnly = false;
    }
}
