/*
 * Wraps the AI features configuration as the profiling configuration; the reference is fixed at
 * construction and may be null if null was passed.
 */
package com.garnolor.profiling.api;

import com.garnolor.profiling.api.ai.AIFeaturesConfig;

public class ProfilingConfig {

    private final AIFeaturesConfig aiFeaturesConfig;

    public ProfilingConfig(AIFeaturesConfig aiFeaturesConfig) {
        this.aiFeaturesConfig = aiFeaturesConfig;
    }

    public AIFeaturesConfig getAiFeaturesConfig() {
        return aiFeaturesConfig;
    }

}
