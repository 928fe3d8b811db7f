/*
 * Registration request body holding the real name, phone number, code, address, password and an
 * image as a Base64 string. All are public fields nested under requestBody.
 */
package cn.cd100.promotionassistant.mode;

public class RegisterRequest {

    public RequestBodyBean requestBody;

    public RegisterRequest(String realName, String phoneNumber, String code, String address, String pwd, String imgBase64) {
        this.requestBody = new RequestBodyBean(realName,phoneNumber,code,address,pwd,imgBase64);
    }

    public class RequestBodyBean {

        public String realName;
        public String phoneNumber;
        public String address;
        public String pwd;
        public String imgBase64Str;
        public String code;

        /**
         * Parameter order differs from field order: code comes third, right after phoneNumber, so
         * callers must follow this signature. The image argument is stored as imgBase64Str, the
         * key a field-based serializer writes.
         */
        public RequestBodyBean(String realName, String phoneNumber, String code, String address, String pwd,String imgBase64Str) {
            this.realName = realName;
            this.phoneNumber = phoneNumber;
            this.address = address;
            this.pwd = pwd;
            this.imgBase64Str = imgBase64Str;
            this.code = code;
        }
    }
}
