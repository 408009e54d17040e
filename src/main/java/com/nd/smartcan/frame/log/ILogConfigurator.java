package com.nd.smartcan.frame.log;

/**
 * Sets up the logging backend from the settings of ConfigureLog4J.
 */
public interface ILogConfigurator {

    void configure();

    /**
     * @return the root level now in force
     */
    String setRootLevel(String rootLevel, String lastRootLevel);

    void setLevel(String name, String level);

    void canConfigure(boolean canConfigure);
}
