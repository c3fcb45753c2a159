package com.inet.permissions;

import com.inet.logging.LogManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads and writes the system permissions stored in the configuration as XML:
 * <pre>
 * &lt;systempermissions&gt;
 *   &lt;user name="alice"&gt;&lt;permission name="configuration" value="true"/&gt;&lt;/user&gt;
 *   &lt;role name="admins"&gt;...&lt;/role&gt;
 * &lt;/systempermissions&gt;
 * </pre>
 * This parser takes only registered permissions; {@link SystemPermissionMergeParser} takes the others.
 */
public class SystemPermissionParser extends DefaultHandler {

    /**
     * The permissions read so far.
     */
    protected SystemPermissions systemPermissions = new SystemPermissions();

    /**
     * Set by the latest user or role element.
     */
    private PermissionHolder holder;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = attributes.getValue("name");
        switch (localName) {
        case "user":
            holder = name == null ? null : new PermissionHolder(name, PermissionHolder.TYPE.USER);
            break;
        case "role":
            holder = name == null ? null : new PermissionHolder(name, PermissionHolder.TYPE.ROLE);
            break;
        case "permission":
            if (holder != null && name != null && Boolean.parseBoolean(attributes.getValue("value"))) {
                try {
                    systemPermissions.addPermission(holder, Permission.valueOf(name));
                } catch (IllegalArgumentException e) {
                    // not registered; only the merge parser keeps it
                }
            }
            break;
        default:
        }
    }

    /**
     * Reads the registered permissions.
     *
     * @param xml the stored permissions; null or empty for none
     * @return the permissions; empty if the XML is malformed
     */
    @Nonnull
    public static SystemPermissions readPermissions(@Nullable String xml) {
        return readPermissions(xml, false);
    }

    /**
     * Reads the permissions.
     *
     * @param xml the stored permissions; null or empty for none
     * @param keepUnregistered true to keep permissions that no plugin has registered, e.g. those of a plugin that is
     *            not loaded
     * @return the permissions; empty if the XML is malformed
     */
    @Nonnull
    public static SystemPermissions readPermissions(@Nullable String xml, boolean keepUnregistered) {
        SystemPermissionParser parser = new SystemPermissionParser();
        if (xml == null || xml.trim().isEmpty()) {
            return parser.systemPermissions;
        }
        try {
            parse(xml, parser);
            if (keepUnregistered) {
                SystemPermissionMergeParser merge = new SystemPermissionMergeParser();
                merge.systemPermissions = parser.systemPermissions;
                parse(xml, merge);
            }
            return parser.systemPermissions;
        } catch (Exception ex) {
            LogManager.getConfigLogger().error(ex);
            return new SystemPermissions();
        }
    }

    /**
     * Parses with a namespace aware parser, as the handlers switch on the local name.
     *
     * @param xml the XML
     * @param handler the handler
     * @throws Exception if the XML is malformed
     */
    private static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }

    /**
     * Writes permissions as XML. Holders without permissions are left out.
     *
     * @param permissions the permissions to write
     * @param original the XML they were edited from, or null. A holder keeps the spelling of its name there, e.g. the
     *            case of a role, and the permissions there that no plugin has registered are kept.
     * @return the XML
     */
    @Nonnull
    public static String writePermissions(@Nonnull SystemPermissions permissions, @Nullable String original) {
        Map<PermissionHolder, HashSet<Permission>> all = new HashMap<>();
        for (Map.Entry<PermissionHolder, HashSet<Permission>> entry : permissions.getPermissions().entrySet()) {
            all.put(entry.getKey(), new HashSet<>(entry.getValue()));
        }
        Map<PermissionHolder, String> names = new HashMap<>();
        if (original != null) {
            SystemPermissions old = readPermissions(original, true);
            for (Map.Entry<PermissionHolder, HashSet<Permission>> entry : old.getPermissions().entrySet()) {
                names.put(entry.getKey(), entry.getKey().getName());
                for (Permission permission : entry.getValue()) {
                    if (!isRegistered(permission)) {
                        all.computeIfAbsent(entry.getKey(), h -> new HashSet<>()).add(permission);
                    }
                }
            }
        }
        List<PermissionHolder> holders = new ArrayList<>(all.keySet());
        Collections.sort(holders);
        StringBuilder xml = new StringBuilder("<systempermissions>");
        for (PermissionHolder holder : holders) {
            List<String> keys = new ArrayList<>();
            for (Permission permission : all.get(holder)) {
                if (permission != null) {
                    keys.add(permission.getKey());
                }
            }
            if (keys.isEmpty()) {
                continue;
            }
            Collections.sort(keys);
            String element = holder.getType() == PermissionHolder.TYPE.USER ? "user" : "role";
            String name = names.getOrDefault(holder, holder.getName());
            xml.append('<').append(element).append(" name=\"").append(escape(name)).append("\">");
            for (String key : keys) {
                xml.append("<permission name=\"").append(escape(key)).append("\" value=\"true\"/>");
            }
            xml.append("</").append(element).append('>');
        }
        return xml.append("</systempermissions>").toString();
    }

    /**
     * Whether a plugin registered the permission.
     *
     * @param permission the permission
     * @return true if registered
     */
    private static boolean isRegistered(Permission permission) {
        try {
            Permission.valueOf(permission.getKey());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Escapes a text for an attribute value.
     *
     * @param text the text
     * @return the escaped text
     */
    private static String escape(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
            case '&':
                builder.append("&amp;");
                break;
            case '<':
                builder.append("&lt;");
                break;
            case '>':
                builder.append("&gt;");
                break;
            case '"':
                builder.append("&quot;");
                break;
            default:
                builder.append(ch);
            }
        }
        return builder.toString();
    }
}
