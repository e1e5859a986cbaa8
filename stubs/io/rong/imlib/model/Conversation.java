/*
 * Stand-in for RongCloud IM's io.rong.imlib.model.Conversation (cloud service not available here):
 * only the conversation type the app uses.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private");

        private String mName;

        ConversationType(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }
}
