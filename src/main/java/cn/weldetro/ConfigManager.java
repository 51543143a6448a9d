package cn.weldetro;

import android.content.Context;

/**
 * The service settings of the older publish screens: the customer service phone that their
 * "call us" buttons dial.
 */
public class ConfigManager {

    private static ConfigManager instance;

    private final Config config;

    private ConfigManager(Context context) {
        config = new Config(context.getString(R.string.service_phone));
    }

    /**
     * Synchronized so concurrent first calls create one instance. The phone string is read on that
     * first call, and contexts passed later are ignored.
     */
    public static synchronized ConfigManager getIntence(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The settings of a city; null (or any city) gives the one set the app has. */
    public Config getConfig(String city) {
        return config;
    }

    /**
     * Holds only the phone read at creation; it never changes afterwards.
     */
    public static class Config {
        private final String servicePhoneKkd;

        Config(String servicePhoneKkd) {
            this.servicePhoneKkd = servicePhoneKkd;
        }

        public String getServicePhoneKkd() {
            return servicePhoneKkd;
        }
    }
}
