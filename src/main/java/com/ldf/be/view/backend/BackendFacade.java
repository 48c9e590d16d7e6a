/*
 * Runs every backend call on a background task taken from the shared TaskSet, then hands the
 * outcome to a BackendListener by posting a Runnable to the facade's handler, so callbacks never
 * run on the task thread itself. Each method builds its own request, executes it on a new
 * HttpEngine, and parses the body as JSON through GsonHandler or as raw text through
 * StringHandler. Feeds also pass through a disk cache held statically and shared by all instances:
 * loadFeed writes to it and getCachedFeed reads from it. Requests for registered users sign
 * themselves with the stored id, password and an MD5 hash check taken from AuthProvider.
 */
package com.ldf.be.view.backend;

import android.content.Context;
import android.util.Log;

import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.auth.AuthResponse;
import com.ldf.be.view.backend.model.buzz.BuzzResourceResponse;
import com.ldf.be.view.backend.model.tests.TestsAnswerResponse;
import com.ldf.be.view.database.DatabaseDAO;
import com.ldf.be.view.utils.AuthProvider;
import com.ldf.be.view.utils.MD5Utils;
import com.zalvetia.android.http.HttpEngine;
import com.zalvetia.android.http.builders.HttpGetBuilder;
import com.zalvetia.android.http.builders.HttpPostBuilder;
import com.zalvetia.android.http.handlers.GsonHandler;
import com.zalvetia.android.http.handlers.StringHandler;
import com.zalvetia.android.task.AdvancedHandler;
import com.zalvetia.android.task.Task;
import com.zalvetia.android.task.TaskHolder;
import com.zalvetia.android.task.TaskManager;
import com.zalvetia.android.task.TaskSet;
import com.noveogroup.android.cache.disk.DiskCache;
import com.noveogroup.android.cache.io.DefaultSerializer;

import java.io.IOException;
import java.io.Serializable;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only IOException is turned into onFailure; any other exception thrown inside a task never
 * reaches the listener.
 */
public class BackendFacade {

    private static final String TAG = "BE_BACKEND";
    private static final String POST_PARAM_TEST_CONTENT = "content";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_VALUE = "application/json";
    /**
     * Static, so it is created once by the first constructed facade, using that context's cache
     * directory, and every later instance reuses it.
     */
    private static DiskCache<String> diskCache;

    /**
     * The sub-sets are named per operation ("load_feed", "login" and so on); both test-result
     * methods share the name "get_test_result".
     */
    private final TaskSet taskSet = TaskManager.getTaskSet();
    /**
     * Every listener callback is posted through this handler rather than called directly from the
     * background task.
     */
    private final AdvancedHandler handler = new AdvancedHandler();
    private final Context context;
    /**
     * Passed to setMaxAge as the cached feeds' maximum age, in whatever unit DiskCache uses.
     */
    private static final int CACHE_TIME = 300000;

    /**
     * Cache key = url, cache value = parsed response.
     *
     * @param context Application context
     */
    public BackendFacade(Context context) {
        this.context = context;
        // The null check keeps a cache created earlier in place, so a second facade never replaces
        // it or changes its directory.
        if (diskCache == null) {
            diskCache = DiskCache.create(context.getCacheDir(), new DefaultSerializer());
            diskCache.setMaxAge(CACHE_TIME);
        }
    }

    /**
     * Returns null until the first BackendFacade has been constructed.
     */
    public static DiskCache<String> getDiskCache() {
        return diskCache;
    }

    /**
     * Reads the value that loadFeed stored under the same url; a miss is still reported through
     * onSuccess with whatever get returns, and onFailure is never called here.
     */
    public <T extends Serializable> void getCachedFeed(final String url, final BackendListener<T>
            backendListener) {
        taskSet.sub("get_feed_from_cache").execute(new Task() {
            public void run(final TaskHolder holder) throws InterruptedException {
                // Unchecked cast: the caller's T must match the class the entry was stored with,
                // otherwise the error only surfaces where the listener uses the value.
                final T response = (T) diskCache.get(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        backendListener.onSuccess(response);
                    }
                });
            }
        });
    }

    /**
     * Fetches and parses the feed as responseClass, caches the result under its url, records the
     * request time, then reports success; T must be compatible with responseClass because the
     * result is cast without a check.
     */
    public <T extends Serializable> void loadFeed(final String url, final Class<?> responseClass,
            final BackendListener<T> backendListener) {
        taskSet.sub("load_feed").execute(new Task() {
            public void run(final TaskHolder holder) throws InterruptedException {
                HttpEngine engine = createHttpsEngine();
                HttpGet get = createHttpGetBuilder(url).build();
                Log.d(TAG, url);
                try {
                    final T response = (T) engine.execute(get, new GsonHandler(responseClass));
                    // The old entry is removed before the new one is stored, so the cache keeps
                    // one value per url.
                    diskCache.remove(url);
                    diskCache.put(url, response);
                    // Cache and request time are both updated before success is posted, so a
                    // listener that reads either one already sees the new state.
                    DatabaseDAO.getInstance().addRequestTime(url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onSuccess(response);
                        }
                    });
                } catch (final IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as loadFeed, but the body is returned as a raw string and nothing is cached or
     * recorded.
     */
    public void loadAstro(final String url, final BackendListener<String> backendListener) {
        taskSet.sub("load_astro").execute(new Task() {
            public void run(final TaskHolder holder) throws InterruptedException {
                HttpEngine engine = createHttpsEngine();
                HttpGet get = createHttpGetBuilder(url).build();
                Log.d(TAG, url);
                try {
                    final String response = engine.execute(get, new StringHandler());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onSuccess(response);
                        }
                    });
                } catch (final IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches a comments resource parsed as BuzzResourceResponse, with no caching.
     */
    public void loadComments(final String url, final BackendListener<BuzzResourceResponse>
            backendListener) {
        taskSet.sub("load_comments").execute(new Task() {
            public void run(final TaskHolder holder) throws InterruptedException {
                HttpEngine engine = createHttpsEngine();
                HttpGet get = createHttpGetBuilder(url).build();
                Log.d(TAG, url);
                try {
                    final BuzzResourceResponse response = engine.execute(get, new GsonHandler<>
                            (BuzzResourceResponse.class));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onSuccess(response);
                        }
                    });
                } catch (final IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Anonymous variant: the answers JSON is sent as the form parameter "content", not as a JSON
     * body, and no credentials are added.
     */
    public void getTestResult(final String url, final String json, final BackendListener<TestsAnswerResponse>
            backendListener) {
        taskSet.sub("get_test_result").execute(new Task() {
            @Override
            public void run(TaskHolder taskHolder) throws InterruptedException {
                HttpEngine engine = createHttpsEngine();
                // The builder is used directly, not through createHttpPostBuilder, so param is set
                // before the uri.
                HttpPost post = new HttpPostBuilder().param(POST_PARAM_TEST_CONTENT,
                        json).uri(url).build();
                try {
                    final TestsAnswerResponse response = engine.execute(post, new GsonHandler<>
                            (TestsAnswerResponse.class));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onSuccess(response);
                        }
                    });
                } catch (final IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Registered-user variant: credentials go in the query string and the answers JSON is sent as
     * the raw request body.
     */
    public void getTestResultForRegisteredUser(final String baseUrl, final String json, final BackendListener<TestsAnswerResponse>
            backendListener) {
        taskSet.sub("get_test_result").execute(new Task() {
            @Override
            public void run(TaskHolder taskHolder) throws InterruptedException {
                HttpEngine engine = createHttpsEngine();
                // The id is turned into a string with String.valueOf, so whatever AuthProvider
                // returns is written as text into the query.
                String id = String.valueOf(AuthProvider.getId(context));
                String password = AuthProvider.getPassword(context);
                // The hash is the MD5 of login, the fixed word "plop", then password; with login
                // "bob" and password "pw" it is md5("bobploppw").
                String hashCheck = MD5Utils.md5(AuthProvider.getLogin(context) + "plop" + password);
                // baseUrl must not already carry a query, because "?" is appended directly;
                // example: <base>?CF_user_id=7&CF_user_pass=pw&hash_check=<md5 of bobploppw>.
                String fullUrl = baseUrl + "?CF_user_id=" + id + "&CF_user_pass=" + password + "&hash_check=" + hashCheck;
                HttpPostBuilder postBuilder = createHttpPostBuilder(fullUrl);
                HttpPost post = postBuilder.build();
                // The header marks the raw byte entity set on the next line as JSON.
                post.addHeader(CONTENT_TYPE, CONTENT_TYPE_VALUE);
                // getBytes() uses the platform default charset to encode the JSON.
                post.setEntity(new ByteArrayEntity(json.getBytes()));
                try {
                    final TestsAnswerResponse response = engine.execute(post, new GsonHandler<>
                            (TestsAnswerResponse.class));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onSuccess(response);
                        }
                    });
                } catch (final IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Authenticates with a GET; only the MD5 of the password is placed in the URL, never the plain
     * value.
     */
    public void login(final String login, final String password, final BackendListener<AuthResponse>
            backendListener) {
        taskSet.sub("login").execute(new Task() {
            public void run(final TaskHolder holder) throws InterruptedException {
                HttpEngine engine = createHttpsEngine();
                // The login_url resource is a format string; the first argument receives the login
                // and the second the password hash.
                String url = context.getString(R.string.login_url, login,
                        MD5Utils.md5(password));
                HttpGet get = createHttpGetBuilder(url).build();
                get.addHeader(CONTENT_TYPE, CONTENT_TYPE_VALUE);
                try {
                    final AuthResponse response = engine.execute(get, new GsonHandler<>(AuthResponse.class));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onSuccess(response);
                        }
                    });
                } catch (final IOException e) {
                    // Unlike the other methods, the error is logged by message only, without the
                    // stack trace.
                    Log.e(TAG, e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the registration fields as a JSON object in the POST body and parses the reply as
     * AuthResponse.
     */
    public void registerUser(final String login, final String email, final String password, final BackendListener<AuthResponse>
            backendListener) {
        taskSet.sub("register_user").execute(new Task() {
            @Override
            public void run(TaskHolder taskHolder) throws InterruptedException {
                HttpEngine engine = createHttpsEngine();
                String url = context.getString(R.string.register_url);
                JSONObject jsonContent = new JSONObject();
                try {
                    jsonContent.put("pseudo", login);
                    jsonContent.put("password", password);
                    jsonContent.put("href", context.getString(R.string.registration_href));
                    jsonContent.put("type", context.getString(R.string.registration_type));
                    jsonContent.put("email", email);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                // Built directly with HttpPost instead of the builder helper, so no builder
                // defaults and no Content-Type header are applied.
                HttpPost post = new HttpPost(url);
                post.setEntity(new ByteArrayEntity(jsonContent.toString().getBytes()));
                try {
                    final AuthResponse response = engine.execute(
                            post, new GsonHandler<>(AuthResponse.class)
                    );
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onSuccess(response);
                        }
                    });
                } catch (final IOException e) {
                    Log.e(TAG, e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts a comment as the stored user and reports the server's raw reply text on success.
     */
    public void postComment(final String content, final String articleUrl, final BackendListener<String> backendListener) {
        taskSet.sub("post_comment").execute(new Task() {
            @Override
            public void run(TaskHolder taskHolder) throws InterruptedException {
                HttpEngine engine = createHttpsEngine();
                String id = String.valueOf(AuthProvider.getId(context));
                String pass = AuthProvider.getPassword(context);
                String hashCheck = MD5Utils.md5(AuthProvider.getLogin(context) + "plop" + pass);
                // articleUrl needs a trailing slash, since "comments/" is appended straight onto
                // it; the credential and hash parameters are the same as in
                // getTestResultForRegisteredUser.
                String url = articleUrl + "comments/?CF_user_id=" + id + "&CF_user_pass=" + pass + "&hash_check=" + hashCheck;
                HttpPostBuilder postBuilder = createHttpPostBuilder(url);
                JSONObject postContent = new JSONObject();
                try {
                    postContent.put("content", content);
                } catch (JSONException e) {
                    // getClass() here is the anonymous Task class, so this log tag is not the
                    // facade's TAG.
                    Log.e(getClass().toString(), e.getMessage(), e);
                }
                HttpPost post = postBuilder.build();
                post.addHeader(CONTENT_TYPE, CONTENT_TYPE_VALUE);
                post.setEntity(new ByteArrayEntity(postContent.toString().getBytes()));
                try {
                    final String response = engine.execute(post, new StringHandler());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onSuccess(response);
                        }
                    });
                } catch (final IOException e) {
                    // This failure path posts the error without logging it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backendListener.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps the uri in a fresh builder; callers still have to call build.
     */
    private HttpGetBuilder createHttpGetBuilder(String uri) {
        return new HttpGetBuilder().uri(uri);
    }

    private HttpPostBuilder createHttpPostBuilder(String uri) {
        return new HttpPostBuilder().uri(uri);
    }

    /**
     * Each request gets its own new HttpEngine; none is kept between calls.
     */
    private HttpEngine createHttpsEngine() {
        return new HttpEngine();
    }
}
