package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

/**
 * A slider between two bounds.
 */
@JsonData
public class SliderConfigProperty extends ConfigProperty {

    /**
     * One end of the slider.
     */
    @JsonData
    public static class SliderBound {

        private int    value;

        private String label;

        /**
         * Creates a bound.
         *
         * @param value the value at this end
         * @param label the text at this end, or null
         */
        public SliderBound( int value, String label ) {
            this.value = value;
            this.label = label;
        }

        /**
         * The value at this end.
         *
         * @return the value
         */
        public int getValue() {
            return value;
        }

        /**
         * The text at this end.
         *
         * @return the label or null
         */
        public String getLabel() {
            return label;
        }
    }

    private SliderBound min;

    private SliderBound max;

    private boolean     showValue;

    /**
     * Creates a slider.
     *
     * @param order the position
     * @param key the key
     * @param label the label
     * @param value the current value
     * @param tooltip the tooltip or null
     * @param min the lower end
     * @param max the upper end
     * @param showValue whether the value is shown beside the slider
     */
    public SliderConfigProperty( int order, String key, String label, String value, String tooltip, SliderBound min,
                                 SliderBound max, boolean showValue ) {
        super( order, key, "Slider", label, value, tooltip, null );
        this.min = min;
        this.max = max;
        this.showValue = showValue;
    }

    /**
     * The lower end.
     *
     * @return the bound
     */
    public SliderBound getMin() {
        return min;
    }

    /**
     * The upper end.
     *
     * @return the bound
     */
    public SliderBound getMax() {
        return max;
    }

    /**
     * Whether the value is shown.
     *
     * @return true if shown
     */
    public boolean isShowValue() {
        return showValue;
    }
}
