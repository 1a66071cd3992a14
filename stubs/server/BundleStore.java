// The data of the stand-in server (see BundleServer): accounts, bundles, photos, comments, likes and
// the transaction log, in memory. Each method does one call of the app's BundleService and returns
// the fields of its JSON answer; an app error is thrown as ApiError with the code the app handles.
// Callers hold the store's lock.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class BundleStore {
    // App errors (HTTP 200, status false). 202-227 are the codes the app tells apart.
    static final int INVALID_EMAIL = 202;
    static final int EMAIL_REGISTERED = 204;
    static final int WRONG_PASSWORD = 205;
    static final int NO_PASSWORD = 206;
    static final int INVALID_PHONE = 212;
    static final int NO_EMAIL = 215;
    static final int PHONE_USED = 227;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;

    static final String INSERT = "insertions", UPDATE = "updates", DELETE = "deletions";

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    static class Account {
        long id;
        String email, password, firstName, lastName, phone, gcmKey;
    }

    static class BundleRec {
        long id, userId, createdAt, updatedAt;
        String title, shortCode;
        Long coverPhotoId;
        boolean deleted;
        final Set<Long> members = new LinkedHashSet<>();
        final Map<String, String> invitations = new LinkedHashMap<>(); // phone -> name
    }

    static class PhotoRec {
        long id, bundleId, userId, date, createdAt, updatedAt;
        String caption;
        Double latitude, longitude;
        Integer orientation;
        byte[] original;
        boolean deleted;
    }

    static class CommentRec {
        long id, photoId, userId, createdAt;
        String text;
    }

    static class LikeRec {
        long id, photoId, userId, createdAt;
    }

    /** One change, seen by the users who were members when it was made. */
    static class Tx {
        long id, objectId;
        String kind, type;
        Set<Long> audience;
    }

    final String baseUrl;
    private final Random random = new Random();
    // The app's Gson reads dates in this form (co.torletro.gson.GsonFactory.DATE_FORMAT).
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    private long nextId = 1;

    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // phone -> last verification code
    private final Map<Long, BundleRec> bundles = new LinkedHashMap<>();
    private final Map<Long, PhotoRec> photos = new LinkedHashMap<>();
    private final Map<Long, CommentRec> comments = new LinkedHashMap<>();
    private final Map<Long, LikeRec> likes = new LinkedHashMap<>();
    private final List<Tx> log = new ArrayList<>();

    BundleStore(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    //
    // accounts
    //

    JsonObject register(String firstName, String lastName, String email, String password) {
        if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(INVALID_EMAIL);
        }
        if (findAccount(email) != null) {
            throw new ApiError(EMAIL_REGISTERED);
        }
        Account account = new Account();
        account.id = nextId++;
        account.email = email.trim();
        account.password = password;
        account.firstName = firstName;
        account.lastName = lastName;
        accounts.put(account.id, account);
        return withToken(account);
    }

    JsonObject checkEmail(String email) {
        JsonObject result = new JsonObject();
        result.addProperty("exists", findAccount(email) != null);
        return result;
    }

    JsonObject login(String email, String password) {
        if (email.trim().isEmpty()) {
            throw new ApiError(NO_EMAIL);
        }
        Account account = findAccount(email);
        if (account == null) {
            throw new ApiError(INVALID_EMAIL);
        }
        if (password == null || password.isEmpty()) {
            throw new ApiError(NO_PASSWORD);
        }
        if (!password.equals(account.password)) {
            throw new ApiError(WRONG_PASSWORD);
        }
        return withToken(account);
    }

    /** @return the account of a token issued at registration or login, or null */
    Account authenticate(String token) {
        Long id = tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    /** code null: makes a code for the number and "texts" it (the log); else checks it */
    JsonObject verify(Account me, String value, String code) {
        String phone = phone(value);
        for (Account other : accounts.values()) {
            if (other != me && phone.equals(other.phone)) {
                throw new ApiError(PHONE_USED);
            }
        }
        JsonObject result = new JsonObject();
        if (code == null) {
            String made = String.format(Locale.US, "%04d", random.nextInt(10000));
            codes.put(phone, made);
            System.out.println("BundleServer: text to " + phone + ": your verification code is " + made);
            result.addProperty("verified", false);
        } else if (code.trim().equals(codes.get(phone))) {
            me.phone = phone;
            // invitations to this number make the user a member
            for (BundleRec bundle : bundles.values()) {
                if (bundle.invitations.remove(phone) != null && !bundle.deleted) {
                    addMember(bundle, me.id);
                }
            }
            result.addProperty("verified", true);
        } else {
            result.addProperty("verified", false);
        }
        int count = 0;
        for (BundleRec bundle : bundles.values()) {
            if (visible(bundle, me.id)) {
                count++;
            }
        }
        result.addProperty("bundles", count);
        return result;
    }

    /** the last verification code made for a number, or null */
    String lastCode(String phone) {
        return codes.get(phone);
    }

    JsonObject updateProfile(Account me, String firstName, String lastName, String gcmKey) {
        if (firstName != null) {
            me.firstName = firstName;
        }
        if (lastName != null) {
            me.lastName = lastName;
        }
        if (gcmKey != null) {
            me.gcmKey = gcmKey;
        }
        // the member lists of the user's bundles show the new name
        for (BundleRec bundle : bundles.values()) {
            if (visible(bundle, me.id)) {
                changed(bundle);
            }
        }
        JsonObject result = new JsonObject();
        result.add("user", user(me, null));
        return result;
    }

    /** the push registration id of a user's profile, or null */
    String gcmKey(long userId) {
        return accounts.get(userId).gcmKey;
    }

    JsonObject matchContacts(List<String> phones) {
        JsonArray users = new JsonArray();
        for (Account account : accounts.values()) {
            if (account.phone != null && phones.contains(account.phone)) {
                users.add(user(account, null));
            }
        }
        JsonObject result = new JsonObject();
        result.add("users", users);
        return result;
    }

    //
    // bundles
    //

    JsonObject createBundle(Account me, String title) {
        BundleRec bundle = new BundleRec();
        bundle.id = nextId++;
        bundle.userId = me.id;
        bundle.title = title;
        bundle.members.add(me.id);
        bundle.createdAt = bundle.updatedAt = System.currentTimeMillis();
        bundle.shortCode = Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36); // 6 chars
        bundles.put(bundle.id, bundle);
        log(INSERT, "bundles", bundle.id, bundle.members);
        return bundleResult(bundle);
    }

    JsonObject updateTitle(Account me, long bundleId, String title) {
        BundleRec bundle = memberBundle(me, bundleId);
        bundle.title = title;
        changed(bundle);
        return bundleResult(bundle);
    }

    JsonObject updateMembers(Account me, long bundleId, List<Long> add, List<Long> remove,
                             List<String> invitePhones, List<String> inviteNames, String message) {
        BundleRec bundle = memberBundle(me, bundleId);
        for (Long id : add) {
            addMember(bundle, id);
        }
        for (Long id : remove) {
            removeMember(bundle, id);
        }
        for (int i = 0; i < invitePhones.size(); i++) {
            String phone = strip(invitePhones.get(i));
            Account user = findByPhone(phone);
            if (user != null) {
                addMember(bundle, user.id);
            } else if (!bundle.invitations.containsKey(phone)) {
                bundle.invitations.put(phone, inviteNames.get(i));
                System.out.println("BundleServer: text to " + phone + ": "
                        + (message != null ? message + " " : "") + shortLink(bundle));
                changed(bundle);
            }
        }
        return bundleResult(bundle);
    }

    JsonObject leaveBundle(Account me, long bundleId) {
        removeMember(memberBundle(me, bundleId), me.id);
        return new JsonObject();
    }

    JsonObject deleteBundle(Account me, long bundleId) {
        BundleRec bundle = memberBundle(me, bundleId);
        bundle.deleted = true;
        log(DELETE, "bundles", bundle.id, bundle.members);
        return new JsonObject();
    }

    JsonObject setCover(Account me, long bundleId, long photoId) {
        BundleRec bundle = memberBundle(me, bundleId);
        bundle.coverPhotoId = photoId;
        changed(bundle);
        return bundleResult(bundle);
    }

    JsonObject joinBundle(Account me, String shortCode) {
        BundleRec bundle = findByShortCode(shortCode);
        if (bundle == null || bundle.deleted) {
            throw new ApiError(NOT_FOUND);
        }
        addMember(bundle, me.id);
        return bundleResult(bundle);
    }

    //
    // photos, likes and comments
    //

    JsonObject getPhotos(Account me, long bundleId) {
        BundleRec bundle = memberBundle(me, bundleId);
        JsonArray list = new JsonArray();
        for (PhotoRec photo : photos.values()) {
            if (!photo.deleted && photo.bundleId == bundle.id) {
                list.add(photo(photo, me));
            }
        }
        JsonObject result = new JsonObject();
        result.add("photos", list);
        return result;
    }

    JsonObject createPhoto(Account me, long bundleId, Long date, String caption, Double latitude,
                           Double longitude, Integer orientation) {
        BundleRec bundle = memberBundle(me, bundleId);
        PhotoRec photo = new PhotoRec();
        photo.id = nextId++;
        photo.bundleId = bundle.id;
        photo.userId = me.id;
        photo.createdAt = photo.updatedAt = System.currentTimeMillis();
        photo.date = date != null ? date : photo.createdAt;
        photo.caption = caption;
        photo.latitude = latitude;
        photo.longitude = longitude;
        photo.orientation = orientation;
        photos.put(photo.id, photo);
        log(INSERT, "photos", photo.id, bundle.members);
        changed(bundle); // photo count and cover
        return photoResult(photo, me);
    }

    JsonObject uploadOriginal(Account me, long photoId, byte[] image) {
        PhotoRec photo = memberPhoto(me, photoId);
        photo.original = image;
        changed(photo);
        return photoResult(photo, me);
    }

    /** the original of a photo, for its image URLs; null if there is none */
    PhotoRec image(long photoId) {
        PhotoRec photo = photos.get(photoId);
        return photo == null || photo.deleted || photo.original == null ? null : photo;
    }

    JsonObject updateCaption(Account me, long photoId, String caption) {
        PhotoRec photo = memberPhoto(me, photoId);
        photo.caption = caption;
        changed(photo);
        return photoResult(photo, me);
    }

    JsonObject deletePhoto(Account me, long photoId) {
        PhotoRec photo = memberPhoto(me, photoId);
        BundleRec bundle = bundles.get(photo.bundleId);
        photo.deleted = true;
        log(DELETE, "photos", photo.id, bundle.members);
        changed(bundle);
        return new JsonObject();
    }

    JsonObject setLike(Account me, long photoId, boolean like) {
        PhotoRec photo = memberPhoto(me, photoId);
        LikeRec mine = findLike(photo.id, me.id);
        Set<Long> members = bundles.get(photo.bundleId).members;
        if (like && mine == null) {
            mine = new LikeRec();
            mine.id = nextId++;
            mine.photoId = photo.id;
            mine.userId = me.id;
            mine.createdAt = System.currentTimeMillis();
            likes.put(mine.id, mine);
            log(INSERT, "likes", mine.id, members);
            changed(photo);
        } else if (!like && mine != null) {
            likes.remove(mine.id);
            log(DELETE, "likes", mine.id, members);
            changed(photo);
        }
        return new JsonObject();
    }

    JsonObject getComments(Account me, long photoId) {
        PhotoRec photo = memberPhoto(me, photoId);
        JsonArray list = new JsonArray();
        for (CommentRec comment : comments.values()) {
            if (comment.photoId == photo.id) {
                list.add(comment(comment));
            }
        }
        JsonObject result = new JsonObject();
        result.add("comments", list);
        return result;
    }

    JsonObject addComment(Account me, long photoId, String text) {
        PhotoRec photo = memberPhoto(me, photoId);
        CommentRec comment = new CommentRec();
        comment.id = nextId++;
        comment.photoId = photo.id;
        comment.userId = me.id;
        comment.text = text;
        comment.createdAt = System.currentTimeMillis();
        comments.put(comment.id, comment);
        log(INSERT, "comments", comment.id, bundles.get(photo.bundleId).members);
        JsonObject result = new JsonObject();
        result.add("comment", comment(comment));
        return result;
    }

    //
    // the transaction log
    //

    /** what changed for the user after a transaction id; the last kind of change of each object wins */
    JsonObject transactions(Account me, long since) {
        String[] types = {"bundles", "photos", "comments", "likes"};
        Map<String, Map<Long, String>> changes = new HashMap<>();
        for (String type : types) {
            changes.put(type, new LinkedHashMap<Long, String>());
        }
        for (Tx tx : log) {
            if (tx.id > since && tx.audience.contains(me.id)) {
                Map<Long, String> ofType = changes.get(tx.type);
                String before = ofType.get(tx.objectId);
                // an object inserted and then updated is still new to the user
                ofType.put(tx.objectId, UPDATE.equals(tx.kind) && INSERT.equals(before) ? INSERT : tx.kind);
            }
        }
        JsonObject insertions = new JsonObject(), updates = new JsonObject(), deletions = new JsonObject();
        for (String type : types) {
            JsonArray inserted = new JsonArray(), updated = new JsonArray(), deleted = new JsonArray();
            for (Map.Entry<Long, String> change : changes.get(type).entrySet()) {
                JsonObject object = DELETE.equals(change.getValue()) ? null : render(type, change.getKey(), me);
                if (object == null) {
                    deleted.add(new JsonPrimitive(change.getKey()));
                } else {
                    (INSERT.equals(change.getValue()) ? inserted : updated).add(object);
                }
            }
            insertions.add(type, inserted);
            updates.add(type, updated);
            deletions.add(type, deleted);
        }
        JsonObject result = new JsonObject();
        result.add("insertions", insertions);
        result.add("updates", updates);
        result.add("deletions", deletions);
        result.addProperty("last_transaction_id", log.size());
        return result;
    }

    private void log(String kind, String type, long objectId, Set<Long> audience) {
        Tx tx = new Tx();
        tx.id = log.size() + 1;
        tx.kind = kind;
        tx.type = type;
        tx.objectId = objectId;
        tx.audience = new HashSet<>(audience);
        log.add(tx);
    }

    /** the object as the user sees it now, or null if the user can't see it any more */
    private JsonObject render(String type, long id, Account me) {
        switch (type) {
            case "bundles":
                BundleRec bundle = bundles.get(id);
                return visible(bundle, me.id) ? bundle(bundle) : null;
            case "photos":
                PhotoRec photo = photos.get(id);
                return photo != null && !photo.deleted && visible(bundles.get(photo.bundleId), me.id)
                        ? photo(photo, me) : null;
            case "comments":
                CommentRec comment = comments.get(id);
                return comment != null && render("photos", comment.photoId, me) != null ? comment(comment) : null;
            default:
                LikeRec like = likes.get(id);
                return like != null && render("photos", like.photoId, me) != null ? like(like) : null;
        }
    }

    private void changed(BundleRec bundle) {
        bundle.updatedAt = System.currentTimeMillis();
        log(UPDATE, "bundles", bundle.id, bundle.members);
    }

    private void changed(PhotoRec photo) {
        photo.updatedAt = System.currentTimeMillis();
        log(UPDATE, "photos", photo.id, bundles.get(photo.bundleId).members);
    }

    private void addMember(BundleRec bundle, long userId) {
        if (bundle.members.add(userId)) {
            log(INSERT, "bundles", bundle.id, Collections.singleton(userId));
            Account user = accounts.get(userId);
            if (user.phone != null) {
                bundle.invitations.remove(user.phone);
            }
            changed(bundle);
        }
    }

    /** the bundle goes from the user's list; the last member to go deletes it, and an administrator who goes hands over */
    private void removeMember(BundleRec bundle, long userId) {
        if (bundle.members.remove(userId)) {
            log(DELETE, "bundles", bundle.id, Collections.singleton(userId));
            if (bundle.members.isEmpty()) {
                bundle.deleted = true;
            } else {
                if (bundle.userId == userId) {
                    bundle.userId = bundle.members.iterator().next();
                }
                changed(bundle);
            }
        }
    }

    //
    // JSON as the app's models name it (api/model)
    //

    private JsonObject withToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.id);
        JsonObject user = user(account, null);
        user.addProperty("token", token);
        JsonObject result = new JsonObject();
        result.add("user", user);
        return result;
    }

    private JsonObject user(Account account, BundleRec bundle) {
        JsonObject json = new JsonObject();
        json.addProperty("id", account.id);
        json.addProperty("first_name", account.firstName);
        json.addProperty("last_name", account.lastName);
        if (account.phone != null) {
            json.addProperty("phone", account.phone);
        }
        if (bundle != null) {
            json.addProperty("role", bundle.userId == account.id ? "administrator" : "contributor");
        }
        return json;
    }

    private JsonObject bundleResult(BundleRec bundle) {
        JsonObject result = new JsonObject();
        result.add("bundle", bundle(bundle));
        return result;
    }

    private JsonObject bundle(BundleRec bundle) {
        JsonObject json = base(bundle.id, bundle.createdAt, bundle.updatedAt);
        json.addProperty("userid", bundle.userId);
        json.addProperty("title", bundle.title);
        JsonArray contributors = new JsonArray();
        for (Long id : bundle.members) {
            contributors.add(user(accounts.get(id), bundle));
        }
        json.add("contributors", contributors);
        // the chosen cover, else the newest photo
        PhotoRec cover = bundle.coverPhotoId != null ? photos.get(bundle.coverPhotoId) : null;
        boolean chosen = cover != null && !cover.deleted;
        int count = 0;
        for (PhotoRec photo : photos.values()) {
            if (!photo.deleted && photo.bundleId == bundle.id) {
                count++;
                if (!chosen) {
                    cover = photo;
                }
            }
        }
        if (cover != null && !cover.deleted) {
            json.addProperty("cover", baseUrl + "/photos/" + cover.id + "/default");
        }
        json.addProperty("photos", count);
        JsonArray invitations = new JsonArray();
        for (Map.Entry<String, String> invitation : bundle.invitations.entrySet()) {
            JsonObject invited = new JsonObject();
            invited.addProperty("phone", invitation.getKey());
            invited.addProperty("display_name", invitation.getValue());
            invitations.add(invited);
        }
        json.add("invitations", invitations);
        json.addProperty("shortlink", shortLink(bundle));
        return json;
    }

    private JsonObject photoResult(PhotoRec photo, Account me) {
        JsonObject result = new JsonObject();
        result.add("photo", photo(photo, me));
        return result;
    }

    private JsonObject photo(PhotoRec photo, Account me) {
        JsonObject json = base(photo.id, photo.createdAt, photo.updatedAt);
        json.addProperty("bundleid", photo.bundleId);
        json.addProperty("userid", photo.userId);
        json.add("user", user(accounts.get(photo.userId), null));
        json.addProperty("caption", photo.caption);
        json.addProperty("datetime", dateFormat.format(new Date(photo.date)));
        json.addProperty("latitude", photo.latitude);
        json.addProperty("longitude", photo.longitude);
        json.addProperty("orientation", photo.orientation);
        int count = 0;
        for (LikeRec like : likes.values()) {
            if (like.photoId == photo.id) {
                count++;
            }
        }
        json.addProperty("likes", count);
        json.addProperty("hasLiked", findLike(photo.id, me.id) != null);
        JsonObject sizes = new JsonObject();
        for (String size : new String[]{"default", "thumbnail"}) {
            JsonObject source = new JsonObject();
            source.addProperty("url", baseUrl + "/photos/" + photo.id + "/" + size);
            sizes.add(size, source);
        }
        json.add("sizes", sizes);
        return json;
    }

    private JsonObject comment(CommentRec comment) {
        JsonObject json = base(comment.id, comment.createdAt, comment.createdAt);
        json.addProperty("text", comment.text);
        json.addProperty("datetime", dateFormat.format(new Date(comment.createdAt)));
        json.add("user", user(accounts.get(comment.userId), null));
        json.addProperty("photoid", comment.photoId);
        return json;
    }

    private JsonObject like(LikeRec like) {
        JsonObject json = base(like.id, like.createdAt, like.createdAt);
        json.add("user", user(accounts.get(like.userId), null));
        json.addProperty("photoid", like.photoId);
        return json;
    }

    private JsonObject base(long id, long createdAt, long updatedAt) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("created_at", dateFormat.format(new Date(createdAt)));
        json.addProperty("updated_at", dateFormat.format(new Date(updatedAt)));
        return json;
    }

    //
    // lookups and checks
    //

    String shortLink(BundleRec bundle) {
        return baseUrl + "/b?shortlink=" + bundle.shortCode;
    }

    private static boolean visible(BundleRec bundle, long userId) {
        return bundle != null && !bundle.deleted && bundle.members.contains(userId);
    }

    private BundleRec memberBundle(Account me, long bundleId) {
        BundleRec bundle = bundles.get(bundleId);
        if (bundle == null || bundle.deleted) {
            throw new ApiError(NOT_FOUND);
        }
        if (!bundle.members.contains(me.id)) {
            throw new ApiError(FORBIDDEN);
        }
        return bundle;
    }

    private PhotoRec memberPhoto(Account me, long photoId) {
        PhotoRec photo = photos.get(photoId);
        if (photo == null || photo.deleted) {
            throw new ApiError(NOT_FOUND);
        }
        memberBundle(me, photo.bundleId);
        return photo;
    }

    private LikeRec findLike(long photoId, long userId) {
        for (LikeRec like : likes.values()) {
            if (like.photoId == photoId && like.userId == userId) {
                return like;
            }
        }
        return null;
    }

    private Account findAccount(String email) {
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    private Account findByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private BundleRec findByShortCode(String shortCode) {
        for (BundleRec bundle : bundles.values()) {
            if (shortCode.equals(bundle.shortCode)) {
                return bundle;
            }
        }
        return null;
    }

    /** a number in international form (E.164), without spaces or dashes */
    private static String phone(String value) {
        String phone = strip(value);
        if (!phone.matches("\\+[1-9][0-9]{6,14}")) {
            throw new ApiError(INVALID_PHONE);
        }
        return phone;
    }

    private static String strip(String phone) {
        return phone.replaceAll("[\\s().-]", "");
    }
}
