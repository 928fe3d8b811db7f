/*
 * Request body for a password edit: the user name, password and code, nested under one requestBody
 * object so a field-based JSON serializer writes them under that key.
 */
package cn.cd100.promotionassistant.mode;

public class EditPswRequest {

    private RequestBodyBean requestBody;

    public EditPswRequest(String userName, String passWord, String code) {
        this.requestBody = new RequestBodyBean(userName,passWord,code);
    }

    private class RequestBodyBean {

        private String userName;
        private String passWord;
        private String code;

        private RequestBodyBean(String userName, String passWord, String code) {
            this.userName = userName;
            this.passWord = passWord;
            this.code = code;
        }

    }
}
