package androidx.transition;

/**
 * The view helper x_2 uses below API 29: transition alpha and the matrix transforms of y and z,
 * the frame set edge by edge.
 */
public class b0_2 extends z {
}
