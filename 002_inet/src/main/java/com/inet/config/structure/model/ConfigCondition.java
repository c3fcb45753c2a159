package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import java.util.function.Function;

/**
 * A condition on the values of the configuration that the client evaluates while it edits, e.g. "login type equals
 * automatic".
 */
@JsonData
public class ConfigCondition {

    /**
     * How the condition is evaluated.
     */
    public enum Operation {
        /** the value of the key equals the given value */
        Equals,
        /** one of the sub conditions is true */
        Or
    }

    private Operation         operation;

    private String            key;

    private String            value;

    private ConfigCondition[] conditions;

    /**
     * Creates a comparison of the value of a key.
     *
     * @param operation {@link Operation#Equals}
     * @param key the key
     * @param value the value to compare with
     */
    public ConfigCondition( Operation operation, String key, String value ) {
        this.operation = operation;
        this.key = key;
        this.value = value;
    }

    /**
     * Creates an {@link Operation#Or} of conditions.
     *
     * @param conditions the sub conditions
     */
    public ConfigCondition( ConfigCondition... conditions ) {
        this.operation = Operation.Or;
        this.conditions = conditions;
    }

    /**
     * Evaluates the condition. A missing value counts as empty text.
     *
     * @param values the current value of a key
     * @return the result
     */
    public boolean isTrue( Function<String, String> values ) {
        switch( operation ) {
            case Or:
                for( ConfigCondition condition : conditions ) {
                    if( condition.isTrue( values ) ) {
                        return true;
                    }
                }
                return false;
            default:
                return value.equals( valueOf( values ) );
        }
    }

    /**
     * The current value of the key.
     *
     * @param values the values
     * @return the value, empty if none
     */
    private String valueOf( Function<String, String> values ) {
        String current = values.apply( key );
        return current == null ? "" : current;
    }

    /**
     * The operation.
     *
     * @return the operation
     */
    public Operation getOperation() {
        return operation;
    }

    /**
     * The key whose value is compared.
     *
     * @return the key, null for {@link Operation#Or}
     */
    public String getKey() {
        return key;
    }

    /**
     * The value compared with.
     *
     * @return the value, null for {@link Operation#Or}
     */
    public String getValue() {
        return value;
    }
}
