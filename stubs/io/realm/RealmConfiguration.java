// Stand-in for Realm Java's io.realm.RealmConfiguration: a store is named by its configuration's name.
package io.realm;

public class RealmConfiguration {

    static final String DEFAULT_REALM_NAME = "default.realm";

    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public String getRealmFileName() {
        return name;
    }

    public static class Builder {
        private String name = DEFAULT_REALM_NAME;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Modules are ignored here; in Realm they limit which classes the store holds.
         */
        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
