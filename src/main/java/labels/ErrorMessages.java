package labels;

/** Names of the endpoint-discovery callback methods, for messages. */
public final class ErrorMessages {
    public static String describe(int method) {
        switch (method) {
            case 1:
                return "servicesUpdate";
            case 2:
                return "refreshComplete";
            default:
                // Unknown numbers still get a label: 5 gives "method 5".
                return "method " + method;
        }
    }
}
