package com.hp.oo.content.actions.util.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the tables of output names, response values, input names and operator symbols that the
 * actions look up through ActionIOR; each is a .properties file beside this class.
 */
public class PropsLoader {
    /**
     * Each table is loaded once, when the class initialises. A read failure is thrown from that
     * initialisation.
     */
    public static final Properties RESPONSES = load("responses.properties");
    public static final Properties RESULTS = load("results.properties");
    public static final Properties INPUTS = load("inputs.properties");
    public static final Properties OPERATORS = load("operators.properties");

    private static Properties load(String name) {
        Properties props = new Properties();
        // The name is looked up relative to this class's package.
        try (InputStream in = PropsLoader.class.getResourceAsStream(name)) {
            props.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + name, e);
        }
        return props;
    }
}
