package cn.obvalia.talk.module.message.model;

/**
 * A card shared into a chat.
 */
public class ShareCardMessage implements java.io.Serializable {
    /** How the card shows: large (picture above) or small (picture beside). */
    public enum ShowType {
        kLargeCard(0), kSmallCard(1);

        private final int value;

        ShowType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ShowType fromValue(int value) {
            return value == kSmallCard.value ? kSmallCard : kLargeCard;
        }
    }
}
