/*
 * Builds one Retrofit client per backend service API once, when the class is first loaded, and
 * hands each out through a getter on the single INSTANCE. The static block resolves each base URL
 * from HttpAddressValues and passes it to createServer. The first call there sets up the shared
 * OkHttp client and converters, and later calls reuse that setup with a different base URL. The
 * service objects are static finals, so the base URLs are fixed for the life of the process.
 */
package com.fenvilin.pt.delivery;

import com.pt365.common.http.HttpAddressValues;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import org.jetbrains.annotations.NotNull;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

public final class ApiManager {
   @NotNull
   public static final String GRAB_ORDER = "grabOrder";
   @NotNull
   public static final String TAP_TIME = "tapTime";
   @NotNull
   public static final String TAP_TIME_DIFF = "tapTimeDiff";
   @NotNull
   public static final String DEVICE_STATUS = "deviceStatus";
   private static final int INF_TYPE = 1;
   /**
    * Has no initializer, so it is still null when the static block makes its first createServer
    * call, which is what triggers the one-time setup.
    */
   private static Retrofit retrofit;
   /**
    * Declared above the static block so that it is already assigned when the block calls
    * INSTANCE.createServer; static initializers run in textual order.
    */
   public static final ApiManager INSTANCE = new ApiManager();
   private static final OrderApi partTimeServer;
   private static final QueryOrderServer queryOrderServer;
   private static final AdServer adServer;
   private static final OpenApiServer openApiServer;
   private static final UserOrderApi manageServer;
   private static final ForumService forumServer;
   private static final SheQuServer sheQuServer;
   private static final InviteServer inviteServer;
   private static final RangeServer rangeServer;

   private ApiManager() {
   }

   @NotNull
   public final OrderApi getPartTimeServer() {
      return partTimeServer;
   }

   @NotNull
   public final QueryOrderServer getQueryOrderServer() {
      return queryOrderServer;
   }

   @NotNull
   public final AdServer getAdServer() {
      return adServer;
   }

   @NotNull
   public final OpenApiServer getOpenApiServer() {
      return openApiServer;
   }

   @NotNull
   public final UserOrderApi getManagerServer() {
      return manageServer;
   }

   @NotNull
   public final ForumService getForumServer() {
      return forumServer;
   }

   @NotNull
   public final SheQuServer getSheQuServer() {
      return sheQuServer;
   }

   @NotNull
   public final InviteServer getInviteServer() {
      return inviteServer;
   }

   @NotNull
   public final RangeServer getRangeServer() {
      return rangeServer;
   }

   // The first call builds the shared Retrofit instance; later calls derive one with another base URL.
   private final <T> T createServer(String baseUrl, Class<T> cls) {
      if (retrofit == null) {
         HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
         // At level NONE the logging interceptor writes nothing.
         loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
         // Application interceptors run in the order added: HttpParamInterceptor signs the
         // request (time, sType, sign) before it is logged. Only the connect timeout is set (5
         // s).
         OkHttpClient okHttpClient = (new OkHttpClient.Builder()).connectTimeout(5L, TimeUnit.SECONDS).addInterceptor(new HttpParamInterceptor()).addInterceptor(loggingInterceptor).build();
         retrofit = (new Retrofit.Builder()).baseUrl(baseUrl).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(FastJsonConverterFactory.create()).client(okHttpClient).build();
         return retrofit.create(cls);
      } else {
         // newBuilder copies the existing configuration, so every service shares the same OkHttp
         // client, interceptors, RxJava2 call adapter and fastjson converter, and differs only in
         // base URL.
         return retrofit.newBuilder().baseUrl(baseUrl).build().create(cls);
      }
   }

   static {
      // Every address lookup here passes false and INF_TYPE, which is 1.
      String url = HttpAddressValues.getPartTime(false, INF_TYPE);
      partTimeServer = INSTANCE.createServer(url, OrderApi.class);
      url = HttpAddressValues.getQuery(false, INF_TYPE);
      queryOrderServer = INSTANCE.createServer(url, QueryOrderServer.class);
      url = HttpAddressValues.getAD(false, INF_TYPE);
      adServer = INSTANCE.createServer(url, AdServer.class);
      url = HttpAddressValues.getOpen(false, INF_TYPE);
      openApiServer = INSTANCE.createServer(url, OpenApiServer.class);
      url = HttpAddressValues.getManage(false, INF_TYPE);
      manageServer = INSTANCE.createServer(url, UserOrderApi.class);
      // The forum and SheQu services use the same part-time base URL as partTimeServer, but each
      // gets its own Retrofit instance.
      url = HttpAddressValues.getPartTime(false, INF_TYPE);
      forumServer = INSTANCE.createServer(url, ForumService.class);
      url = HttpAddressValues.getPartTime(false, INF_TYPE);
      sheQuServer = INSTANCE.createServer(url, SheQuServer.class);
      // The invite service takes its URL from a constant rather than a lookup call.
      url = HttpAddressValues.INVITE_SERVER_URL;
      inviteServer = INSTANCE.createServer(url, InviteServer.class);
      url = HttpAddressValues.getRangeAddress(false, INF_TYPE);
      rangeServer = INSTANCE.createServer(url, RangeServer.class);
   }
}
