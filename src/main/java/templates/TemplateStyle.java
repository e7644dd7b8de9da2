package templates;

/**
 * Style of a native-ad template (the Google native-templates style object). The app only creates
 * the default style and hands it to TemplateView.setStyles.
 */
public class TemplateStyle {
    /**
     * Empty: every style option stays at the template's default.
     */
    public TemplateStyle() {
    }
}
