package com.inet.config.structure.provider;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.lib.list.PairList;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Contributes groups, categories, property groups and properties to the configuration and handles their
 * conditions, validation, actions and saving. Plugins register their providers as extension of this type;
 * {@link AbstractStructureProvider} is the usual base class.
 */
public interface ConfigStructureProvider {

    /**
     * Adds the groups of this provider.
     *
     * @param groups the target
     * @param advanced true if advanced settings are shown
     * @param settings the settings of the session
     */
    void addGroupsTo( @Nonnull Set<ConfigGroup> groups, boolean advanced, @Nonnull ConfigStructureSettings settings );

    /**
     * Adds the categories of a group.
     *
     * @param categories the target
     * @param groupKey the key of the group
     * @param advanced true if advanced settings are shown
     * @param settings the settings of the session
     */
    void addCategoriesTo( @Nonnull Set<ConfigCategory> categories, @Nonnull String groupKey, boolean advanced,
                          @Nonnull ConfigStructureSettings settings );

    /**
     * Categories of other providers that are hidden.
     *
     * @param advanced true if advanced settings are shown
     * @param settings the settings of the session
     * @return pairs of group key and category key
     */
    PairList<String, String> getCategoryVetoes( boolean advanced, ConfigStructureSettings settings );

    /**
     * The icon of a category of this provider.
     *
     * @param categoryKey the key of the category
     * @return the icon or null if the category is not one of this provider
     */
    @Nullable
    URL getCategoryIcon( @Nonnull String categoryKey );

    /**
     * Adds the conditions of a category.
     *
     * @param list the target
     * @param categoryKey the key of the category
     * @param advanced true if advanced settings are shown
     * @param settings the settings of the session
     */
    void addConditionsTo( @Nonnull List<ConfigConditionAction> list, @Nonnull String categoryKey, boolean advanced,
                          @Nonnull ConfigStructureSettings settings );

    /**
     * Adds the property groups of a category.
     *
     * @param propertyGroups the target
     * @param categoryKey the key of the category
     * @param advanced true if advanced settings are shown
     * @param settings the settings of the session
     */
    void addPropertyGroupsTo( @Nonnull Set<ConfigPropertyGroup> propertyGroups, @Nonnull String categoryKey, boolean advanced,
                              @Nonnull ConfigStructureSettings settings );

    /**
     * Adds the properties of a property group.
     *
     * @param properties the target
     * @param propertyGroupKey the key of the property group
     * @param advanced true if advanced settings are shown
     * @param settings the settings of the session
     */
    void addPropertiesTo( @Nonnull Set<ConfigProperty> properties, @Nonnull String propertyGroupKey, boolean advanced,
                          @Nonnull ConfigStructureSettings settings );

    /**
     * Checks the edited values.
     *
     * @param categoryKey the category to check, null for all
     * @param messages the target for problems and questions
     * @param conditions the conditions of all categories
     * @param settings the settings of the session
     */
    void validate( @Nullable String categoryKey, @Nonnull ArrayList<ConfigValidationMsg> messages,
                   @Nonnull ArrayList<ConfigConditionAction> conditions, @Nonnull ConfigStructureSettings settings );

    /**
     * Runs an action of this provider; other keys are ignored.
     *
     * @param key the key of the action
     * @param messages the target for results
     * @param settings the settings of the session
     */
    void action( @Nonnull String key, @Nonnull ArrayList<ConfigValidationMsg> messages,
                 @Nonnull ConfigStructureSettings settings );

    /**
     * Saves an edited value if it belongs to this provider.
     *
     * @param key the key
     * @param value the edited value
     * @param settings the settings of the session
     * @return NONE if not handled, else SAVE or RELOAD
     */
    ConfigStructure.SaveState save( String key, String value, @Nonnull ConfigStructureSettings settings );

    /**
     * The options of a select field.
     *
     * @param key the key of the field
     * @param filter a text the options contain, may be ignored
     * @param settings the settings of the session
     * @return the options or null if the key is not one of this provider
     */
    @Nullable
    List<LocalizedKey> getSelectValues( @Nonnull String key, String filter, ConfigStructureSettings settings );

    /**
     * The application this provider belongs to.
     *
     * @return the key or null for all
     */
    String getApplicationKey();
}
