/*
 * Version-check response: code 0 means success, and data carries the version, remark, download
 * path and forcedType.
 */
package cn.cd100.promotionassistant.mode;

public class NewVersionResult {

    public int code;
    public String message;
    public VersionData data;

    /**
     * Only an exact code of 0 counts as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public static class VersionData {
        /**
         * Takes the value 0 whenever the response leaves the field out.
         */
        public int forcedType = 0;
        
        public String remark;
        public String systemVersion;
        public String downPath;
    }
}
