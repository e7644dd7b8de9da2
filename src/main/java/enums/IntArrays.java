package enums;

/** Maps an endpoint-discovery callback method number (1 servicesUpdate, 2 refreshComplete) to its index; -1 for others. */
public final class IntArrays {
    public static int kindOf(int method) {
        switch (method) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                // Any other number, including 0, maps to -1.
                return -1;
        }
    }
}
