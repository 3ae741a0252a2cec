// Stand-in for Realm (io.realm.RealmConfiguration): names the store a Realm opens.
package io.realm;

public class RealmConfiguration {

    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    String getRealmFileName() {
        return name;
    }

    public static class Builder {

        private String name = "default.realm";

        /**
         * Takes a null or empty name, where Realm throws IllegalArgumentException.
         */
        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
