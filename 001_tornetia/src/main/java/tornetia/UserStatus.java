/*
 * Four user presence states; UNKNOWN is declared first, with ordinal 0.
 */
package tornetia;

enum UserStatus {
        UNKNOWN,
        ONLINE,
        IDLE,
        AWAY;
        
        private UserStatus() {
        }
    }
