package co.torletro.api;

import co.torletro.api.model.AddCommentResponse;
import co.torletro.api.model.BaseResponse;
import co.torletro.api.model.BundlePhotosResponse;
import co.torletro.api.model.BundleResponse;
import co.torletro.api.model.CheckEmailResponse;
import co.torletro.api.model.ContactsResponse;
import co.torletro.api.model.DeletePhotoResponse;
import co.torletro.api.model.PhotoCommentsResponse;
import co.torletro.api.model.PhotoResponse;
import co.torletro.api.model.RegistrationResponse;
import co.torletro.api.model.TransactionsResponse;
import co.torletro.api.model.UserResponse;
import co.torletro.api.model.VerifyUserResponse;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedOutput;

/**
 * The app's server API. Calls are synchronous; app errors come back as status false with an error
 * code. All calls but register, checkEmail and login need the Authorization header.
 */
public interface BundleService {

    /** sends a verification code to the number (code null), or checks the code */
    @FormUrlEncoded
    @POST("/verify")
    VerifyUserResponse verifyUser(@Field("type") String type, @Field("value") String value, @Field("code") String code);

    /** creates an account; the user comes back with its token */
    @FormUrlEncoded
    @POST("/users")
    RegistrationResponse register(@Field("first_name") String firstName, @Field("last_name") String lastName,
                                  @Field("email") String email, @Field("password") String password);

    /** tells whether an email is registered */
    @GET("/users/check")
    CheckEmailResponse checkEmail(@Query("email") String email);

    /** signs in; the user comes back with its token */
    @FormUrlEncoded
    @POST("/login")
    UserResponse login(@Field("email") String email, @Field("password") String password);

    /** the user's bundles, photos, comments and likes inserted, updated or deleted after a transaction id (0: all) */
    @GET("/transactions")
    TransactionsResponse getTransactions(@Query("since") long lastTransactionId);

    /** creates a bundle with the current user as its administrator */
    @FormUrlEncoded
    @POST("/bundles")
    BundleResponse createBundle(@Field("title") String title);

    /** renames a bundle */
    @FormUrlEncoded
    @PUT("/bundles/{id}")
    BundleResponse updateTitle(@Path("id") long bundleId, @Field("title") String title);

    /** adds users by id, removes users by id, invites people by phone number and name, with the message */
    @FormUrlEncoded
    @POST("/bundles/{id}/members")
    BundleResponse updateMembers(@Path("id") long bundleId, @Field("add") List<Long> addUserIds,
                                 @Field("remove") List<Long> removeUserIds,
                                 @Field("invite_phone") List<String> invitePhones,
                                 @Field("invite_name") List<String> inviteNames,
                                 @Field("message") String inviteMessage);

    /** the current user leaves a bundle */
    @DELETE("/bundles/{id}/members/me")
    BaseResponse leaveBundle(@Path("id") long bundleId);

    /** deletes a bundle (administrator) */
    @DELETE("/bundles/{id}")
    BaseResponse deleteBundle(@Path("id") long bundleId);

    /** sets one of the bundle's photos as its cover */
    @FormUrlEncoded
    @PUT("/bundles/{id}/cover")
    BundleResponse setCover(@Path("id") long bundleId, @Field("photo_id") long photoId);

    /** joins the bundle of a short link code */
    @FormUrlEncoded
    @POST("/bundles/join")
    BundleResponse joinBundle(@Field("shortlink") String shortCode);

    /** the photos of a bundle */
    @GET("/bundles/{id}/photos")
    BundlePhotosResponse getPhotos(@Path("id") long bundleId);

    /** adds a photo to a bundle (date in epoch milliseconds); its original follows with uploadOriginal */
    @FormUrlEncoded
    @POST("/bundles/{id}/photos")
    PhotoResponse createPhoto(@Path("id") long bundleId, @Field("date") Long date, @Field("caption") String caption,
                              @Field("latitude") Double latitude, @Field("longitude") Double longitude,
                              @Field("orientation") Integer orientation);

    /** uploads the original image (image/jpeg body) of a photo; the photo comes back with its sizes */
    @PUT("/photos/{id}/original")
    PhotoResponse uploadOriginal(@Path("id") long photoId, @Body TypedOutput image);

    /** changes the caption of a photo */
    @FormUrlEncoded
    @PUT("/photos/{id}")
    PhotoResponse updateCaption(@Path("id") long photoId, @Field("caption") String caption);

    /** deletes a photo */
    @DELETE("/photos/{id}")
    DeletePhotoResponse deletePhoto(@Path("id") long photoId);

    /** likes (true) or unlikes (false) a photo */
    @FormUrlEncoded
    @PUT("/photos/{id}/like")
    BaseResponse setLike(@Path("id") long photoId, @Field("like") boolean like);

    /** the comments on a photo */
    @GET("/photos/{id}/comments")
    PhotoCommentsResponse getComments(@Path("id") long photoId);

    /** adds a comment to a photo */
    @FormUrlEncoded
    @POST("/photos/{id}/comments")
    AddCommentResponse addComment(@Path("id") long photoId, @Field("text") String text);

    /** the users among these phone numbers (E.164), each with its phone */
    @FormUrlEncoded
    @POST("/contacts")
    ContactsResponse matchContacts(@Field("phone") List<String> phoneNumbers);

    /** updates the current user's name and push registration id */
    @FormUrlEncoded
    @PUT("/profile")
    UserResponse updateProfile(@Field("first_name") String firstName, @Field("last_name") String lastName,
                               @Field("gcm_key") String gcmKey);
}
