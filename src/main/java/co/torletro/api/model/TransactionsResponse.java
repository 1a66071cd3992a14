/*
 * Sync response listing inserted and updated objects by type, and deleted objects by server ID,
 * plus the last transaction ID the server reports.
 */
package co.torletro.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.littlerobots.squadleader.Keep;

@Keep
@SuppressWarnings("UnusedDeclaration")
public class TransactionsResponse extends BaseResponse {
    @Keep
    public static class TransactionObjectCollection {
        public List<Bundle> bundles;
        public List<Comment> comments;
        public List<Like> likes;
        public List<Photo> photos;
    }

    @Keep
    public static class TransactionIdCollection {
        public List<Long> bundles;
        public List<Long> comments;
        public List<Long> likes;
        public List<Long> photos;
        /**
         * Deletions also carry moment IDs, although the object collections have no moments list.
         */
        public List<Long> moments;
    }

    public TransactionObjectCollection insertions;
    public TransactionObjectCollection updates;
    public TransactionIdCollection deletions;

    /**
     * Read from the JSON key last_transaction_id.
     */
    @SerializedName(value = "last_transaction_id")
    public long lastTransactionId;
}
