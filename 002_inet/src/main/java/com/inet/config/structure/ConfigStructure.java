package com.inet.config.structure;

import com.inet.annotations.InternalApi;
import com.inet.config.Configuration;
import com.inet.config.provider.ConfigurationProvider;
import com.inet.config.provider.DefaultConfigurationProvider;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.lib.list.PairList;
import com.inet.lib.util.StringFunctions;
import com.inet.logging.LogManager;
import com.inet.plugin.ServerPluginManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Settings to configure the server.
 */
@InternalApi
public class ConfigStructure {

    /**
     * The result of "save".
     */
    public enum SaveState {
        /**
         * save compares ordinals, so the declaration order NONE < SAVE < RELOAD decides which
         * state wins.
         */
        NONE,
        SAVE,
        RELOAD
    }

    @Nonnull
    private final ConfigStructureSettings settings;

    private final boolean advanced;

    /**
     * Filled by loadCategories and never cleared for the life of this instance. Empty lists are
     * cached too.
     */
    private Map<String, List<ConfigCategory>> categoryCache = new HashMap<>();

    private ConfigurationProvider configProvider;

    /**
     * New - instance.
     *
     * @param configuration the configuration
     * @param locale The locale to use for the structure. Only the labels will be localized.
     * @param advanced if true all settings will be returned, even the advanced option. If false only the significant
     *                 settings will be returned.
     * @param values the values must be cached to get a consistent configuration.
     * @param configProvider the provider, it can be null and then the default one will be choosen.
     */
    public ConfigStructure(@Nonnull Configuration configuration, @Nonnull Locale locale, boolean advanced,
            @Nullable Properties values, @Nullable ConfigurationProvider configProvider) {
        settings = new ConfigStructureSettings(configuration, locale, values);
        this.advanced = advanced;
        // A null provider falls back to the default provider.
        this.configProvider = configProvider != null ? configProvider : new DefaultConfigurationProvider();
    }

    /**
     * Get the configuration groups to display.<br>
     * Groups without categories are not included.
     *
     * @return the groups
     */
    @Nonnull
    public List<ConfigGroup> getGroups() {
        // The set merges groups that several providers add and that are equal. The list is then
        // sorted in natural order.
        Set<ConfigGroup> groups = new HashSet<>();
        for (ConfigStructureProvider provider : configProvider.getStructureProviders()) {
            provider.addGroupsTo(groups, advanced, settings);
        }
        // remove groups that don't have categories to show
        List<ConfigGroup> empty = new ArrayList<>();
        for (ConfigGroup group : groups) {
            // This also fills the category cache for each group, so a later getCategories call
            // does not ask the providers again.
            if (loadCategories(group.getKey()).size() == 0) {
                empty.add(group);
            }
        }
        groups.removeAll(empty);
        List<ConfigGroup> groupList = new ArrayList<>(groups);
        Collections.sort(groupList);
        return groupList;
    }

    /**
     * Get the categories of on group.
     *
     * @param groupKey key of {@link ConfigGroup}
     * @return the categories
     */
    @Nonnull
    public List<ConfigCategory> getCategories(String groupKey) {
        List<ConfigCategory> categories = categoryCache.get(groupKey);
        if (categories == null) {
            categories = loadCategories(groupKey);
        }
        return categories;
    }

    /**
     * Collects the categories of a group without the vetoed ones, sorts and caches them.
     *
     * @param groupKey key of the group
     * @return the sorted categories
     */
    private List<ConfigCategory> loadCategories(String groupKey) {
        Set<ConfigCategory> categories = new HashSet<>();
        for (ConfigStructureProvider provider : configProvider.getStructureProviders()) {
            provider.addCategoriesTo(categories, groupKey, advanced, settings);
        }

        List<String> vetoes = new ArrayList<>();
        for (ConfigStructureProvider provider : configProvider.getStructureProviders()) {
            PairList<String, String> localVetoes = provider.getCategoryVetoes(advanced, settings);
            for (int i = 0; i < localVetoes.size(); i++) {
                // Vetoes are (group key, category key) pairs. Only pairs for this group apply.
                if (localVetoes.get(i).getFirst().equals(groupKey)) {
                    vetoes.add(localVetoes.get(i).getSecond());
                }
            }
        }
        Iterator<ConfigCategory> iterator = categories.iterator();
        while (iterator.hasNext()) {
            // A veto removes a category whichever provider added it.
            if (vetoes.contains(iterator.next().getKey())) {
                iterator.remove();
            }
        }
        List<ConfigCategory> categoryList = new ArrayList<>(categories);
        Collections.sort(categoryList);
        categoryCache.put(groupKey, categoryList);
        return categoryList;
    }

    /**
     * Returns the category icon URL.
     *
     * @param categoryKey of the icon
     * @return URL for the the category icon
     */
    @Nonnull
    public static URL getCategoryIcon(@Nonnull String categoryKey) {
        // This is static and ignores the instance's provider. Default providers are asked before
        // plugin providers, so their icon wins. When no provider knows the key, the method throws
        // instead of returning null.
        for (ConfigStructureProvider provider : new DefaultConfigurationProvider().getStructureProviders()) {
            URL url = provider.getCategoryIcon(categoryKey);
            if (url != null) {
                return url;
            }
        }
        for (ConfigStructureProvider provider : ServerPluginManager.getInstance().get(ConfigStructureProvider.class)) {
            URL url = provider.getCategoryIcon(categoryKey);
            if (url != null) {
                return url;
            }
        }
        throw new IllegalStateException("Icon not found for category :" + categoryKey);
    }

    /**
     * Returns all conditions of the given category.
     *
     * @param categoryKey string to specify the category
     * @return all conditions of the category
     */
    @Nonnull
    public List<ConfigConditionAction> getConditions(@Nonnull String categoryKey) {
        List<ConfigConditionAction> groupList = new ArrayList<>();
        for (ConfigStructureProvider provider : configProvider.getStructureProviders()) {
            provider.addConditionsTo(groupList, categoryKey, advanced, settings);
        }
        return groupList;
    }

    /**
     * Returns the {@link ConfigPropertyGroup}s for the given category.
     *
     * @param categoryKey the category
     * @return the ConfigPropertyGroups
     */
    @Nonnull
    public List<ConfigPropertyGroup> getPropertyGroups(@Nonnull String categoryKey) {
        Set<ConfigPropertyGroup> set = new HashSet<>();
        for (ConfigStructureProvider provider : configProvider.getStructureProviders()) {
            provider.addPropertyGroupsTo(set, categoryKey, advanced, settings);
        }
        List<ConfigPropertyGroup> groups = new ArrayList<>(set);
        Collections.sort(groups);
        return groups;
    }

    /**
     * Return all properties that belong to the group matching the given propertyGroupKey
     *
     * @param propertyGroupKey the propertyGroupkey
     * @return The properties that belong to the group matching the propertyGroupKey
     */
    @Nonnull
    public List<ConfigProperty> getProperties(@Nonnull String propertyGroupKey) {
        Set<ConfigProperty> set = new HashSet<>();
        for (ConfigStructureProvider provider : configProvider.getStructureProviders()) {
            provider.addPropertiesTo(set, propertyGroupKey, advanced, settings);
        }
        List<ConfigProperty> properties = new ArrayList<>(set);
        Collections.sort(properties);
        return properties;
    }

    /**
     * Validate the settings with the conditions of all categories of all groups.
     *
     * @param categoryKey category to validate
     * @return the errors
     */
    @Nonnull
    public List<ConfigValidationMsg> validate(@Nullable String categoryKey) {
        ArrayList<ConfigValidationMsg> errors = new ArrayList<>();
        ArrayList<ConfigConditionAction> conditionList = new ArrayList<>();
        // Conditions from every visible category are collected whatever categoryKey is. The key,
        // which may be null, is only passed on to the providers.
        for (ConfigGroup group : getGroups()) {
            for (ConfigCategory category : getCategories(group.getKey())) {
                conditionList.addAll(getConditions(category.getKey()));
            }
        }
        for (ConfigStructureProvider provider : configProvider.getStructureProviders()) {
            provider.validate(categoryKey, errors, conditionList, settings);
        }
        return errors;
    }

    /**
     * Execute an action on the server based on an actionKey.
     *
     * @param actionKey to the method you want to execute
     * @return result of the method run
     */
    @Nonnull
    public List<ConfigValidationMsg> action(@Nonnull String actionKey) {
        ArrayList<ConfigValidationMsg> results = new ArrayList<>();
        switch (actionKey) {
            // This key is handled here and never reaches the providers. A failure becomes an
            // Invalid message instead of an exception.
            case "action.restart":
                try {
                    restartServer();
                } catch (Throwable e) {
                    results.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid,
                            StringFunctions.getUserFriendlyErrorMessage(e), actionKey));
                }
                break;
            default:
                for (ConfigStructureProvider provider : configProvider.getStructureProviders()) {
                    provider.action(actionKey, results, settings);
                }
                break;
        }
        return results;
    }

    /**
     * Restart this server.
     *
     * @throws Throwable if the server cannot restarted for any reason
     */
    public static void restartServer() throws Throwable {
        // Execute the shutdown operation delayed in an extra thread.
        final int exitCode = Integer.valueOf(System.getProperty("restart.exitcode"));
        // The exit code is parsed before this thread starts. If the property is missing or not a
        // number, the exception reaches the caller and nothing is scheduled. The exit runs two
        // seconds later so this call can return first. An interrupt during the wait cancels the
        // restart.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
                LogManager.getConfigLogger().status("Restarting server!");
                System.exit(exitCode);
            }
        }).start();
    }

    /**
     * Apply the configuration properties.
     *
     * @return the highest save state returned by the providers
     * @throws RuntimeException if an error occurs during saving
     */
    public SaveState save() throws RuntimeException {

        // The result starts at SAVE, so it is never NONE.
        SaveState state = SaveState.SAVE;

        // execute setValues
        values: for (Map.Entry<?, ?> entry : settings.getValues().entrySet()) {
            // The values must have String keys and String values, or the cast throws.
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            for (ConfigStructureProvider provider : configProvider.getStructureProviders()) {
                SaveState newState = provider.save(key, value, settings);
                // The first provider that returns more than NONE takes the key. Later providers
                // are not asked, and settings.save is skipped. Example: providers answering NONE,
                // then RELOAD make the result RELOAD.
                if (newState.ordinal() > SaveState.NONE.ordinal()) {
                    if (newState.ordinal() > state.ordinal()) {
                        state = newState;
                    }
                    continue values;
                }

            }
            // Only keys that no provider took are saved directly.
            settings.save(key, value);
        }
        return state;
    }

    /**
     * Returns all possible values for a property
     *
     * @param key to get fitting values
     * @param filter only for filter the select values.
     * @return all possible values as a list
     */
    @Nonnull
    public List<LocalizedKey> getSelectValues(@Nonnull String key, String filter) {
        for (ConfigStructureProvider provider : configProvider.getStructureProviders()) {
            List<LocalizedKey> values = provider.getSelectValues(key, filter, settings);
            // The first non-null list wins, even an empty one.
            if (values != null) {
                return values;
            }
        }
        // This is the shared immutable empty list.
        return Collections.EMPTY_LIST;
    }

    /**
     * Get the configuration provider.
     *
     * @return the provider
     */
    public ConfigurationProvider getConfigProvider() {
        return configProvider;
    }

    /**
     * Get the settings.
     *
     * @return the settings
     */
    public ConfigStructureSettings getSettings() {
        return settings;
    }

}
