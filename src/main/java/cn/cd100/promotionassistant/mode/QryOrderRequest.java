/*
 * Order-query request body: a user id plus a type string, nested under requestBody. The receipt
 * fragments pass "today" or "month" as the type.
 */
package cn.cd100.promotionassistant.mode;

public class QryOrderRequest {

    private RequestBodyBean requestBody;

    public QryOrderRequest(String userId, String type) {
        this.requestBody = new RequestBodyBean(userId, type);
    }

    private class RequestBodyBean {

        private String userId;

        private String type;

        private RequestBodyBean(String userId, String type) {
            this.userId = userId;
            this.type = type;
        }
    }
}
