package com.inet.config.structure.provider;

import com.inet.config.structure.core.CoreSystemStructureProvider;
import com.inet.config.structure.model.ConfigValidationMsg;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Checks edited values and adds a message for each problem.
 */
public class ConfigValidator {

    private final ArrayList<ConfigValidationMsg> messages;

    private final ConfigStructureSettings        settings;

    /**
     * Creates a validator.
     *
     * @param messages the target for problems
     * @param settings the settings of the session
     */
    public ConfigValidator( @Nonnull ArrayList<ConfigValidationMsg> messages, @Nonnull ConfigStructureSettings settings ) {
        this.messages = messages;
        this.settings = settings;
    }

    /**
     * Adds an Invalid message if the value of the key is missing or blank.
     *
     * @param key the key
     * @return true if the value is present
     */
    public boolean checkNotEmpty( @Nonnull String key ) {
        String value = settings.getValue( key );
        if( value == null || value.trim().isEmpty() ) {
            messages.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Invalid,
                                                   CoreSystemStructureProvider.INSTANCE.translate( settings, "validation.empty" ), key ) );
            return false;
        }
        return true;
    }
}
