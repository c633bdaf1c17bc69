/*
 * Holds the home page data in four lists whose elements are small records of strings. Cate,
 * AlbumLoop and HotWord each pair a display text with a clickuri, and Cate also has an icon.
 * Location groups a name with an array of HotWord and its own album list. Every list and the array
 * stay null until set, so readers need to check before iterating.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

/**
 * Home page content: focus albums, category shortcuts, scrolling titles and location blocks.
 */
public class IndexData {
    private List<Album> focus;
    private List<Cate> cates;
    private List<AlbumLoop> loop;
    private List<Location> locations;

    public List<Album> getFocus() {
        return focus;
    }

    public void setFocus(List<Album> focus) {
        this.focus = focus;
    }

    public List<Cate> getCates() {
        return cates;
    }

    public void setCates(List<Cate> cates) {
        this.cates = cates;
    }

    public List<AlbumLoop> getLoop() {
        return loop;
    }

    public void setLoop(List<AlbumLoop> loop) {
        this.loop = loop;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    /**
     * Static nested classes like this one can be built without an IndexData instance, unlike the
     * inner data classes of the reply types.
     */
    public static class Cate {
        private String title;
        private String icon;
        private String clickuri;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getClickuri() {
            return clickuri;
        }

        public void setClickuri(String clickuri) {
            this.clickuri = clickuri;
        }
    }

    /**
     * Only a title and a clickuri; it has no picture field.
     */
    public static class AlbumLoop {
        private String title;
        private String clickuri;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getClickuri() {
            return clickuri;
        }

        public void setClickuri(String clickuri) {
            this.clickuri = clickuri;
        }
    }

    /**
     * One block made of a name, its hot words and its own albums.
     */
    public static class Location {
        private String name;
        /**
         * An array, not a List, so check it for null and use length rather than size.
         */
        private HotWord[] hotwords;
        private List<Album> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public HotWord[] getHotwords() {
            return hotwords;
        }

        public void setHotwords(HotWord[] hotwords) {
            this.hotwords = hotwords;
        }

        public List<Album> getList() {
            return list;
        }

        public void setList(List<Album> list) {
            this.list = list;
        }
    }

    /**
     * A named link: name is the shown text and clickuri the URI attached to it.
     */
    public static class HotWord {
        private String name;
        private String clickuri;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClickuri() {
            return clickuri;
        }

        public void setClickuri(String clickuri) {
            this.clickuri = clickuri;
        }
    }
}
