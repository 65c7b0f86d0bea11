package com.google.firebase;

/**
 * Stand-in for Firebase's FirebaseOptions (the Firebase push service can't be reached from here):
 * the project's identifiers, as set through the Builder.
 */
public class FirebaseOptions {

    private final Builder values;

    private FirebaseOptions(Builder values) {
        this.values = values;
    }

    /** the sender id that push tokens are issued for */
    public String getGcmSenderId() {
        return values.gcmSenderId;
    }

    public static class Builder {
        private String apiKey, applicationId, databaseUrl, gcmSenderId, storageBucket, projectId;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            this.storageBucket = storageBucket;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(this);
        }
    }
}
