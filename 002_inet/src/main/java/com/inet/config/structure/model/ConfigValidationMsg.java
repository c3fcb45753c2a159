package com.inet.config.structure.model;

import com.inet.annotations.JsonData;
import com.inet.report.config.structure.model.key.ConfigKey;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A validation message with a type, a text and an optional related key, e.g. collected by config actions.
 */
@JsonData
public class ConfigValidationMsg {

    /**
     * Marks the type of message, e.g. what the client should do with the message.
     */
    public enum Type {
        /**
         * Display an confirmation message.
         */
        Confirmation,
        /**
         * Restart the server.
         */
        Restart,
        /**
         * Ask for server restarting.
         */
        AskRestart,
        /**
         * Display an validation message as valid(relates to the passed <code>key</code> as well).
         */
        Valid,
        /**
         * Display an validation message as error(relates to the passed <code>key</code> as well).
         */
        Invalid,
        /**
         * Display an popup message instead of an validation message.
         */
        Popup,
        /**
         * Reload the config params without restarting the server.
         */
        Reload;
    }

    /**
     * Type and msg are expected non-null, but neither constructor checks this, so a null passed in
     * is stored and returned unchanged.
     */
    @Nonnull
    private final Type type;

    @Nonnull
    private final String msg;

    /**
     * Null when the String constructor got null; the ConfigKey constructor always stores the key's
     * string form.
     */
    private final String key;

    /**
     * Create an new {@link ConfigValidationMsg}
     * 
     * @param type the {@link Type}
     * @param msg the msg as text
     * @param key the key which is relate to this {@link ConfigValidationMsg}
     */
    public ConfigValidationMsg( @Nonnull Type type, @Nonnull String msg, @Nonnull ConfigKey key ) {
        // The ConfigKey must not be null: calling getKey on null throws NullPointerException
        // before any field is set.
        this( type, msg, key.getKey() );
    }

    /**
     * Create an new {@link ConfigValidationMsg}
     * 
     * @param type the {@link Type}
     * @param msg the msg as text
     * @param key the key which is relate to this {@link ConfigValidationMsg} or <code>null</code>
     */
    public ConfigValidationMsg( @Nonnull Type type, @Nonnull String msg, @Nullable String key ) {
        this.type = type;
        this.msg = msg;
        this.key = key;
    }

    /**
     * Get the msg as text.
     * 
     * @return the msg as text.
     */
    @Nonnull
    public String getMsg() {
        return msg;
    }

    /**
     * Get the {@link Type}
     * 
     * @return the {@link Type}
     */
    @Nonnull
    public Type getType() {
        return type;
    }

    /**
     * Get the related key.
     * 
     * @return the related key or <code>null</code>
     */
    @Nullable
    public String getKey() {
        return key;
    }

}
