package api;

/** The platform's configuration as the options give it; none of the options change the defaults. */
public class Configuration {
}
