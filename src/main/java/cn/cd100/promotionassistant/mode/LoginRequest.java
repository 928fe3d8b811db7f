/*
 * Login request body that wraps the user name and password in a nested requestBody object; a
 * field-based JSON serializer emits both under that single key.
 */
package cn.cd100.promotionassistant.mode;

public class LoginRequest {

    private RequestBodyBean requestBody;

    public LoginRequest(String userName, String passWord) {
        this.requestBody = new RequestBodyBean(userName, passWord);
    }

    private class RequestBodyBean {

        private String userName;
        private String passWord;

        private RequestBodyBean(String userName, String passWord) {
            this.userName = userName;
            this.passWord = passWord;
        }
    }
}
