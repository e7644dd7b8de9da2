package hosting;

/**
 * Settings for the whisperplay-XML service parser: which app hosts the parsed services. The parser
 * only checks that it is given one.
 */
public class ServiceHost {
}
