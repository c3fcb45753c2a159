package com.inet.config.structure.provider;

import com.inet.config.structure.model.ConfigCondition;
import com.inet.config.structure.model.ConfigCondition.Operation;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigConditionAction.ActionType;
import com.inet.report.config.structure.model.key.ConfigKey;

/**
 * Builds conditions and the actions bound to them, e.g.
 * {@code visibleActionFor( createCondition().property( KEY ).equals().value( "x" ), OTHER_KEY )}.
 */
public class ConditionGenerator {

    /**
     * Builds one condition.
     */
    public static class ConditionBuilder {

        private String    key;

        /**
         * Sets the key whose value is compared.
         *
         * @param configKey the key
         * @return this
         */
        public ConditionBuilder property( ConfigKey configKey ) {
            return property( configKey.getKey() );
        }

        /**
         * Sets the key whose value is compared.
         *
         * @param configKey the key
         * @return this
         */
        public ConditionBuilder property( String configKey ) {
            this.key = configKey;
            return this;
        }

        /**
         * Compares for equality.
         *
         * @return this
         */
        public ConditionBuilder equals() {
            return this;
        }

        /**
         * Finishes the condition with the value to compare with.
         *
         * @param value the value
         * @return the condition
         */
        public ConfigCondition value( String value ) {
            return new ConfigCondition( Operation.Equals, key, value );
        }

        /**
         * Finishes the condition with the value to compare with.
         *
         * @param value the value
         * @return the condition
         */
        public ConfigCondition value( boolean value ) {
            return value( Boolean.toString( value ) );
        }

        /**
         * Finishes the condition with the value to compare with.
         *
         * @param value the value
         * @return the condition
         */
        public ConfigCondition value( Boolean value ) {
            return value( value.toString() );
        }

        /**
         * Makes a condition that holds if one of the given holds.
         *
         * @param conditions the conditions
         * @return the condition
         */
        public ConfigCondition or( ConfigCondition... conditions ) {
            return new ConfigCondition( conditions );
        }
    }

    /**
     * Starts a condition.
     *
     * @return the builder
     */
    public ConditionBuilder createCondition() {
        return new ConditionBuilder();
    }

    /**
     * The field is visible only while the condition holds.
     *
     * @param condition the condition
     * @param key the field
     * @return the action
     */
    public ConfigConditionAction visibleActionFor( ConfigCondition condition, ConfigKey key ) {
        return visibleActionFor( condition, key.getKey() );
    }

    /**
     * The field is visible only while the condition holds.
     *
     * @param condition the condition
     * @param key the field
     * @return the action
     */
    public ConfigConditionAction visibleActionFor( ConfigCondition condition, String key ) {
        return new ConfigConditionAction( condition, ActionType.visible, key, null );
    }

    /**
     * The field is enabled only while the condition holds.
     *
     * @param condition the condition
     * @param key the field
     * @return the action
     */
    public ConfigConditionAction enableActionFor( ConfigCondition condition, ConfigKey key ) {
        return enableActionFor( condition, key.getKey() );
    }

    /**
     * The field is enabled only while the condition holds.
     *
     * @param condition the condition
     * @param key the field
     * @return the action
     */
    public ConfigConditionAction enableActionFor( ConfigCondition condition, String key ) {
        return new ConfigConditionAction( condition, ActionType.enable, key, null );
    }

    /**
     * The field gets the value while the condition holds.
     *
     * @param condition the condition
     * @param key the field
     * @param value the value
     * @return the action
     */
    public ConfigConditionAction setValueActionFor( ConfigCondition condition, String key, String value ) {
        return new ConfigConditionAction( condition, ActionType.setValue, key, value );
    }
}
