package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import java.util.List;

/**
 * A number field with a unit to choose, e.g. seconds or minutes.
 */
@JsonData
public class UnitConfigProperty extends ConfigProperty {

    /**
     * One unit: the value in this unit times the factor gives the stored value.
     */
    @JsonData
    public static class Unit {

        private String key;

        private String label;

        private long   factor;

        /**
         * Creates a unit.
         *
         * @param key the key
         * @param label the display name
         * @param factor the stored value of 1 in this unit
         */
        public Unit( String key, String label, long factor ) {
            this.key = key;
            this.label = label;
            this.factor = factor;
        }

        /**
         * The key.
         *
         * @return the key
         */
        public String getKey() {
            return key;
        }

        /**
         * The display name.
         *
         * @return the label
         */
        public String getLabel() {
            return label;
        }

        /**
         * The stored value of 1 in this unit.
         *
         * @return the factor
         */
        public long getFactor() {
            return factor;
        }
    }

    private List<Unit> units;

    /**
     * Creates a field with units.
     *
     * @param order the position
     * @param key the key
     * @param type the kind of field
     * @param label the label
     * @param value the current value
     * @param tooltip the tooltip or null
     * @param units the units
     * @param placeholder the placeholder or null
     */
    public UnitConfigProperty( int order, String key, String type, String label, Object value, String tooltip,
                               List<Unit> units, String placeholder ) {
        super( order, key, type, label, value, tooltip, placeholder );
        this.units = units;
    }

    /**
     * The units.
     *
     * @return the units
     */
    public List<Unit> getUnits() {
        return units;
    }
}
