/*
 * SAX handler that adds granted permissions into the inherited systemPermissions model, but only
 * those whose names are not registered Permission constants. Each one is keyed by the user or role
 * element before it. Registered names, and entries whose value is not true, are skipped.
 */
package com.inet.permissions;

import java.util.HashSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser for the Permission mapping, stored in the Configuration.
 * Only permissions that are not registered are added.
 */
public class SystemPermissionMergeParser extends SystemPermissionParser {

    /**
     * Holder from the latest user or role start tag. Permission elements are attached to it, so
     * they must follow their holder in document order.
     */
    private PermissionHolder holder;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = attributes.getValue("name");
        switch (localName) {
        case "user":
            holder = new PermissionHolder(name, PermissionHolder.TYPE.USER);
            break;
        case "role":
            holder = new PermissionHolder(name, PermissionHolder.TYPE.ROLE);
            break;
        case "permission": //<permission name="CONFIGURE_ADMINISTRATOR" value="true"/>
            try {
                // Used only as a registry test: a registered name returns normally and is skipped,
                // while an unknown one throws and is merged.
                Permission.valueOf(name);
            } catch (IllegalArgumentException e) {
                // Boolean.parseBoolean is true only for "true" in any case, and a missing value
                // attribute yields false.
                boolean hasPermission = Boolean.parseBoolean(attributes.getValue("value"));
                if (hasPermission) {
                    HashSet<Permission> permissions = systemPermissions.getPermissions(holder);
                    if (permissions == null) {
                        permissions = new HashSet<Permission>();
                        systemPermissions.setPermissions(holder, permissions);
                    }
                    // The single-argument constructor does not enter the registry. Permission
                    // equality is by key, so a repeated name is stored once.
                    permissions.add(new Permission(name));
                }
            }
            break;
        }
    }

}
