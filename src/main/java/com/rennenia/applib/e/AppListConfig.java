/*
 * Supplies the App4You names, descriptions, links and icon ids, read once from resource arrays
 * through AppLibConfig at construction; the getters return the same arrays each time.
 */
package com.rennenia.applib.e;

class AppListConfig implements AppListSource {

    final AppLibConfig config;
    private String[] names;
    private String[] descriptions;
    private String[] links;
    private int[] iconIds;

    public AppListConfig(AppLibConfig config) {
        this.config = config;
        names = this.config.getStringArray("applib_app4u_names", "App4You Apps Names");
        descriptions = this.config.getStringArray("applib_app4u_descs", "App4You Apps Descriptions");
        links = this.config.getStringArray("applib_app4u_links", "App4You Apps Links");
        String[] icons = this.config.getStringArray("applib_app4u_icons", "App4You Apps Icons files names");
        // Icon file names become drawable ids in the same order, with 0 for a name that has no
        // drawable; without the icon array, iconIds stays null.
        if (icons != null) {
            iconIds = new int[icons.length];
            for (int i = 0; i < iconIds.length; i++) {
                iconIds[i] = this.config.getDrawableId(icons[i], "Apps4You App icon drawables");
            }
        }
    }


    @Override
    public String[] getNames() {
        return names;
    }

    @Override
    public String[] getDescriptions() {
        return descriptions;
    }

    @Override
    public String[] getLinks() {
        return links;
    }

    @Override
    public int[] getIconIds() {
        return iconIds;
    }
}
