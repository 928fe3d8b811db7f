/*
 * Request body that nests a single user id under a requestBody object, so a field-based JSON
 * serializer emits {"requestBody":{"userId":...}}.
 */
package cn.cd100.promotionassistant.mode;

public class DefaultIdRequest {

    private RequestBodyBean requestBody;

    public DefaultIdRequest(String userId) {
        this.requestBody = new RequestBodyBean(userId);
    }

    private class RequestBodyBean {

        private String userId;

        private RequestBodyBean(String userId) {
            this.userId = userId;
        }
    }
}
