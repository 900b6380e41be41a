package app.media;

/**
 * Holds the live service once the live module has initialised and registered itself.
 */
public class PluginHost {

    private static final PluginHost instance = new PluginHost();

    private volatile LivelyService livelyService;

    public static PluginHost getInstance() {
        return instance;
    }

    private PluginHost() {
    }

    public void register(LivelyService service) {
        this.livelyService = service;
    }
}
