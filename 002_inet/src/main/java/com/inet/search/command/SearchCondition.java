package com.inet.search.command;

import com.inet.annotations.InternalApi;

/**
 * A single search string on a field
 * <p>
 * e.g. source=HBM
 *
 */
@InternalApi
public class SearchCondition implements SearchExpression {

    /**
     * Valid search operators  e.g. > >= < <= = startsWith contains
     */
    public enum SearchTermOperator {
        /**
         * The engine passes the operator unchanged to the index of each searched tag.
         */
        Equals, StartsWith, Contains, GT, GE, LT, LE
    }

    /**
     * Null means the right operand is searched in every tag that is included in the text search.
     */
    private String leftOperand;

    private SearchTermOperator operator;

    private String rightOperand;

    /**
     * @param leftOperand left operand, may be null
     * @param searchTermOperator operator
     * @param rightOperand right operand e.g. hello in "field=hello"
     */
    public SearchCondition(String leftOperand, SearchTermOperator searchTermOperator, String rightOperand) {
        this.leftOperand = leftOperand;
        this.operator = searchTermOperator;
        this.rightOperand = rightOperand;
    }

    /**
     * @return left operand e.g. field in "field=hello", may be null
     */
    public String getLeftOperand() {
        return leftOperand;
    }

    /**
     * @return operator
     */
    public SearchTermOperator getOperator() {
        return operator;
    }

    /**
     * @return right operand e.g. hello in "field=hello"
     */
    public String getRightOperand() {
        return rightOperand;
    }

    @Override
    public Type getType() {
        return SearchExpression.Type.Condition;
    }

    /**
     * A condition always counts as non-empty, even with an empty right operand. With a left
     * operand and an empty right operand, the engine collects every entry of that tag.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
