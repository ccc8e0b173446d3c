package com.welbelix.tracerouping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Traceroute tool based on the CLI ping. It executes ping with an increasing number of TTL starting at 1 until it
 * reaches the destination host. Statistics on packets transfer as well as round-trip time are given at every TTL value.
 */
public class TracerouteWithPing {

    /**
     * Interface for the asynchronous traceroute task
     */
    public interface OnTracerouteListener
    {
        /**
         * @see TracerouteWithPing.ExecutePingAsyncTask#onPostExecute(String)
         */
        void onTracerouteCallback(String pingOutput);
    }

    private static final String PING = "PING";
    private static final String FROM_PING = "From";
    private static final String SMALL_FROM_PING = "from";
    private static final String PARENTHESE_OPEN_PING = "(";
    private static final String PARENTHESE_CLOSE_PING = ")";
    private static final String TIME_PING = "time=";
    private static final String UNREACHABLE_PING = "100%";
    private static final String EXCEED_PING = "exceed";
    public  String                 VERSION_CODE     = "1.0.2";
    /**
     * 30 000 ms.
     */
    private static final int TIMEOUT         = 1000 * 30;   // 如果30秒内ping命令还未响应，认为超时
    /**
     * Used to communicate result between {@link ExecutePingAsyncTask} and this class
     */
    private static StringBuffer     trackStringBuffer;
    /**
     * Main app
     */
    private Activity activity;

    /**
     * Url to ping
     */
    private String  urlToPing;

    /**
     * Ip from pinging an url
     */
    private String  ipToPing;

    /**
     * Used to increment the TTL parameter in the ping
     */
    private int     ttl;

    /**
     * Latest trace
     */
    private TracerouteContainer latestTrace;

    /**
     * Time elapsed to execute a ping
     */
    private float   elapsedTime;

    /**
     * Single instance of the traceroute tool
     */
    private static TracerouteWithPing                instance;

    /**
     * Callback when a traceroute callback has finished
     */
    private static OnTracerouteListener tListener;

    /**
     * Detailed traceroutes
     */
    private List<TracerouteContainer> tracerouteContainers;

    /**
     * pingList and maxTtList are parallel: entry i of each describes the same queued target.
     */
    private List<String>              pingList             = new ArrayList<String>();
    // 所有 ping 请求的最大 TTL 列表
    private List<Integer>             maxTtList            = new ArrayList<Integer>();
    private int                       curPingListNext      = 0;                                                // 下一个要执行的 ping 请求的 index
    private boolean                   isFinishAllPingTask  = false;                                            // 标记是否已经执行完所有的 ping 任务

    // 监测 ping 命令在一段时间内是否执行完成
    private static Runnable runnableTimeout = null;
    private        Handler  handlerTimeout;

    /**
     * Counts completed hop runs for the current target. The timeout check compares it with the
     * run's TTL.
     */
    private int finishedTasks;

    /**
     * Private: the only instance comes from getInstance().
     */
    private TracerouteWithPing()
    {
        trackStringBuffer = new StringBuffer();
        tracerouteContainers = new ArrayList<TracerouteContainer>();
    }

    /**
     * Retrieves a new instance of the traceroute tool
     *
     * @return traceroute instance
     */
    public static TracerouteWithPing getInstance()
    {
        if (instance == null) instance = new TracerouteWithPing();

        return instance;
    }

    /**
     * Will call a callback for a traceroute request
     */
    private void onTracerouteCallback(String pingOutput)
    {
        Log.d("tracking", pingOutput);
        StringBuffer hopReports = new StringBuffer();
        String      report  = pingOutput;
        // tracerouteContainers holds the hops of the target that ends with this report. When it is
        // non-empty, it replaces the raw ping output. Both are emptied for the next target.
        for (int i = 0; i < tracerouteContainers.size(); i++)
        {
            hopReports.append(tracerouteContainers.get(i).toString());
        }
        if (tracerouteContainers.size() > 0)
        {
            report = hopReports.toString();
        }
        tracerouteContainers.clear();
        trackStringBuffer = new StringBuffer();
        if (tListener != null) tListener.onTracerouteCallback(report);
    }

    /**
     * Retrieve ip of a machine running on the network form ping output
     *
     * @param pingOutput :
     *               the ping output
     *
     * @return ip
     */
    private String parseIpFromPing(String pingOutput)
    {
        String parsedIp = "";
        // an intermediate node answered ("From ...")
        if (pingOutput.contains(FROM_PING))
        {
            parsedIp = pingOutput.substring(pingOutput.indexOf(FROM_PING) + FROM_PING.length() + 1);

            if (parsedIp.contains(PARENTHESE_OPEN_PING))
            {
                parsedIp = parsedIp.substring(parsedIp.indexOf(PARENTHESE_OPEN_PING) + 1, parsedIp.indexOf(PARENTHESE_CLOSE_PING));
            } else
            {
                String fromLine = parsedIp.substring(0, parsedIp.indexOf("\n"));
                if (fromLine.contains(":"))
                    parsedIp = fromLine.substring(0, fromLine.indexOf(":"));
                else
                    parsedIp = fromLine.substring(0, fromLine.indexOf(" "));
            }
        }
        // the destination answered ("64 bytes from ..."): take the ip from the first parentheses of
        // the output. No reply at all leaves the ip empty.
        else if (pingOutput.contains(SMALL_FROM_PING))
        {
            parsedIp = pingOutput.substring(pingOutput.indexOf(PARENTHESE_OPEN_PING) + 1, pingOutput.indexOf(PARENTHESE_CLOSE_PING));
        }
        return parsedIp;
    }

    /**
     * Retrieve ip url pointing from ping output
     *
     * @param pingOutput :
     *               the ping output
     *
     * @return ip
     */
    private String parseIpToPingFromPing(String pingOutput)
    {
        String parsedIp = "";
        if (pingOutput.contains(PING))
        {
            // The header line's parentheses hold the resolved destination IP. It returns "" when
            // no "PING" header is present.
            parsedIp = pingOutput.substring(pingOutput.indexOf(PARENTHESE_OPEN_PING) + 1, pingOutput.indexOf(PARENTHESE_CLOSE_PING));
        }
        return parsedIp;
    }

    /**
     * Retrieve time from a ping command
     *
     * @param pingOutput :
     *               the ping output
     *
     * @return time
     */
    private String parseTimeFromPing(String pingOutput)
    {
        String parsedTime = "";
        if (pingOutput.contains(TIME_PING))
        {
            // "time=12.3 ms" gives "12.3". A space must follow the value, or substring throws.
            parsedTime = pingOutput.substring(pingOutput.indexOf(TIME_PING) + TIME_PING.length());
            parsedTime = parsedTime.substring(0, parsedTime.indexOf(" "));
        }
        return parsedTime;
    }

    /**
     * Sometimes if we run ping continuous , there may be
     * ping request that is too frequency to execute, if
     * you invoke this method, put the ping request to a list
     * , and when current ping task is finished, this method
     * will continue to execute next ping task in the list.
     *
     * @param urlToPing :
     *               url that will be pinged
     * @param maxTtl :
     *               longest TLL.
     */
    public void addPingInfo(String urlToPing, int maxTtl)
    {
        // An empty URL or a maxTtl of 0 is not queued, but the resume check below still runs.
        if (!TextUtils.isEmpty(urlToPing) && maxTtl != 0)
        {
            this.pingList.add(urlToPing);
            this.maxTtList.add(maxTtl);
        }
        // If the queue had already drained, the new target starts now. Otherwise it is picked up
        // when the current target finishes.
        if (isFinishAllPingTask)
        {
            executeNextPingTask();
        }
    }

    /**
     * Execute next ping task if one is in the list
     */
    public void executeNextPingTask()
    {
        // curPingListNext is advanced before reading, so it always points one past the target in
        // progress.
        if (pingList.size() > curPingListNext)
        {
            isFinishAllPingTask = false;
            ttl = 1;
            finishedTasks = 0;
            curPingListNext++;
            urlToPing = pingList.get(curPingListNext - 1);
            int maxTtl = maxTtList.get(curPingListNext - 1);
            new ExecutePingAsyncTask(maxTtl).execute();
        } else
        {
            isFinishAllPingTask = true;
        }

    }

    /**
     * Execute the traceroute.
     *
     * @param activity
     */
    @SuppressWarnings("all")
    public void executeTraceroute(Activity activity)
    {
        // Restarts the queue from index 0. An empty queue starts nothing and leaves
        // isFinishAllPingTask unchanged.
        this.activity = activity;
        ttl = 1;
        finishedTasks = 0;
        curPingListNext = 0;

        if (pingList.size() > 0)
        {
            isFinishAllPingTask = false;
            urlToPing = pingList.get(0);
            int maxTtl = maxTtList.get(0);
            curPingListNext++;
            new ExecutePingAsyncTask(maxTtl).execute();
        }
    }

    /**
     * Execute the traceroute.
     *
     * @param activity
     * @param urlToPing
     * @param maxTtl
     * @param tracerouteListener
     */
    @SuppressWarnings("all")
    public void executeTraceroute(Activity activity, String urlToPing, int maxTtl, OnTracerouteListener tracerouteListener)
    {
        // Bypasses the queue. The listener is replaced even when null, unlike
        // setOnTracerouteListener.
        this.activity = activity;
        ttl = 1;
        finishedTasks = 0;
        this.urlToPing = urlToPing;
        tListener = tracerouteListener;
        new ExecutePingAsyncTask(maxTtl).execute();
    }

    /**
     * Retrieve VERSION_CODE, handy to compare programmatically the version used.
     *
     * @return
     */
    public String getVersion()
    {
        return VERSION_CODE;
    }

    /**
     * Asynchronous ping used to continually ping an url
     */
    private class ExecutePingAsyncTask extends AsyncTask<Void, Void, String>
    {
        /**
         * Longest TTL
         */
        private int     maxTtl;
        private boolean isCancelled;

        public ExecutePingAsyncTask(int maxTtl)
        {
            this.maxTtl = maxTtl;
        }


        @SuppressLint("NewApi")
        private String launchPing(String urlToPing) throws Exception
        {
            // Used only in the log line. The process runs from the argument array below.
            String            pingCmd     = String.format("ping -c 1 -t %d ", ttl);
            Log.d("tracking", "Will launch : " + pingCmd + urlToPing);
            final long startTime = System.nanoTime();
            elapsedTime = 0;
            // The timeout is armed before the host is validated, so it is armed for rejected hosts
            // too.
            new TimeOutAsyncTask(this, ttl).execute();

            String host = urlToPing == null ? "" : urlToPing.trim();
            // Each array element reaches ping as one argument without a shell. A leading '-' would
            // be read as an option, and whitespace would make it more than one host.
            if (host.isEmpty() || host.startsWith("-") || host.matches(".*\\s.*"))
            {
                throw new IllegalArgumentException();
            }
            String[] command = new String[] { "ping", "-c", "1", "-t", String.valueOf(ttl), host };
            Process  process  = Runtime.getRuntime().exec(command);
            // Reads stdout
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String         output = "";
            String         line;
            while ((line = reader.readLine()) != null)
            {
                output += line + "\n";
                // Elapsed time runs up to the last reply line, "From ..." for a hop or "64 bytes
                // from ..." for the destination.
                if (line.contains(FROM_PING) || line.contains(SMALL_FROM_PING))
                {
                    elapsedTime = (System.nanoTime() - startTime) / 1000000f;
                }
            }
            process.destroy();

            // Empty stdout is treated like an invalid URL and ends in onException.
            if (output.equals("")) throw new IllegalArgumentException();

            // Only the TTL 1 run records the destination IP. Later runs compare hop IPs against it
            // to detect arrival.
            if (ttl == 1)
            {
                ipToPing = parseIpToPingFromPing(output);
            }

            return output;

        }

        private void onException(Exception exception)
        {
            Log.e("tracking", exception.toString());
            if (exception instanceof IllegalArgumentException)
            {
                Log.e("tracking", "url is invalid!!!");
            } else
            {
                Log.e("tracking", exception.toString());
            }
            onTracerouteCallback(exception.toString());
            finishedTasks++;
            executeNextPingTask();
        }

        /**
         * Launch a ping request to an url, ONLY if it has a good connectivity
         *
         * @return ping output
         */
        @Override
        protected String doInBackground(Void... params)
        {
            boolean hasConnectivity = hasConnectivity(activity);
            try
            {
                String result;
                // Performs ping only if there is connectivity
                if (hasConnectivity)
                {
                    result = launchPing(urlToPing);
                    final String hopIp = parseIpFromPing(result);

                    TracerouteContainer traceroute;
                    // "100%" loss without "exceed" means nothing answered at this TTL. A router's
                    // TTL-exceeded reply counts as a hop.
                    if (result.contains(UNREACHABLE_PING) && !result.contains(EXCEED_PING)) // Failed ping
                    {
                        traceroute = new TracerouteContainer("", hopIp, elapsedTime, false);
                    } else // Succeeded ping
                    {
                        // At maxTtl, ping's own time= value is used when the reply has one. Other
                        // hops, and a TTL-exceeded reply at maxTtl, use the measured wall time.
                        traceroute = new TracerouteContainer("", hopIp, ttl == maxTtl && result.contains(TIME_PING) ? Float.parseFloat(parseTimeFromPing(result)) : elapsedTime, true);
                    }
                    InetAddress   inetAddress = InetAddress.getByName(traceroute.getIp());
                    String hostname      = hopIp.isEmpty() ? "" : inetAddress.getHostName();
                    String canonicalHostname      = inetAddress.getCanonicalHostName();

                    traceroute.setHostname(hostname);
                    latestTrace = traceroute;

                    Log.d("tracking", "hostname : " + hostname);
                    Log.d("tracking", "canonicalHostname : " + canonicalHostname);

                    // The destination is recorded only on its maxTtl run, so the early run that
                    // reached it is not stored twice.
                    if (!hopIp.equals(ipToPing) || ttl == maxTtl)
                    {
                        tracerouteContainers.add(traceroute);
                    }
                } else
                {
                    // Sentinel string matched in onPostExecute. It reports the buffer and starts
                    // neither another hop nor the next target.
                    result = "no connectivity";
                }


                return result;
            } catch (Exception e)
            {
                // onException is posted to the UI thread. Returning "" makes onPostExecute skip
                // hop handling.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onException(e);
                    }
                });
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (!isCancelled)
            {
                try
                {
                    if (!"".equals(result))
                    {
                        if ("no connectivity".equals(result))
                        {
                            trackStringBuffer.append(result);
                            Log.e("tracking", "No connectivity");
                            onTracerouteCallback(trackStringBuffer.toString());
                        } else
                        {
                            trackStringBuffer.append(result);
                            // Destination reached. Below maxTtl, one final run at maxTtl records
                            // it with ping's time. At maxTtl, the report is delivered and the
                            // queue advances.
                            if (latestTrace != null && latestTrace.getIp().equals(ipToPing))
                            {
                                if (ttl < maxTtl)
                                {
                                    ttl = maxTtl;
                                    new ExecutePingAsyncTask(maxTtl).execute();
                                } else
                                {
                                    onTracerouteCallback(trackStringBuffer.toString());

                                    executeNextPingTask();
                                }
                            } else
                            {
                                // Once ttl reaches maxTtl without the destination answering, the
                                // hops so far are reported and the queue advances.
                                if (ttl < maxTtl)
                                {
                                    ttl+=1;
                                    new ExecutePingAsyncTask(maxTtl).execute();
                                } else
                                {
                                    onTracerouteCallback(trackStringBuffer.toString());
                                    executeNextPingTask();
                                }
                            }
                        }
                    }
                    // Runs for every result that was not cancelled, including "".
                    finishedTasks++;
                } catch (final Exception e)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onException(e);
                        }
                    });
                }
            }
            super.onPostExecute(result);
        }

        public void setCancelled(boolean isCancelled)
        {
            this.isCancelled = isCancelled;
        }
    }

    /**
     * 单次 ping 命令超时检测
     */
    private class TimeOutAsyncTask extends AsyncTask<Void, Void, Void>
    {
        private ExecutePingAsyncTask task;
        /**
         * TTL
         */
        private int                  ttlTask;

        public TimeOutAsyncTask(ExecutePingAsyncTask task, int ttl)
        {
            this.task = task;
            this.ttlTask = ttl;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Created lazily on the thread running onPostExecute, so timeouts run on that thread's
            // looper.
            if (handlerTimeout == null)
            {
                handlerTimeout = new Handler();
            }
            // runnableTimeout is static, so only one timeout is pending at a time, and each new
            // run's timeout replaces the previous one.
            if (runnableTimeout != null)
            {
                handlerTimeout.removeCallbacks(runnableTimeout);
            }
            runnableTimeout = new Runnable()
            {

                @Override
                public void run()
                {
                    if (task != null)
                    {

                        Log.e("tracking", ttlTask + " task.isFinished()" + finishedTasks + " " + (ttlTask == finishedTasks));
                        // Cancels only if finishedTasks equals this run's TTL when the 30 s delay
                        // expires.
                        if (ttlTask == finishedTasks)
                        {
                            Log.e("tracking", "ping timeout");
                            task.setCancelled(true);
                            task.cancel(true);
                        }
                    }
                }

            };
            handlerTimeout.postDelayed(runnableTimeout, TIMEOUT);
            super.onPostExecute(result);
        }
    }

    /**
     * Retrieves information on the device network connectivity, and makes sure it is available
     *
     * @param activity : main app
     * @return connectivity status
     */
    public boolean hasConnectivity(Activity activity)
    {
        // getActiveNetworkInfo requires the ACCESS_NETWORK_STATE permission.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo         networkInfo         = connectivityManager.getActiveNetworkInfo();
        // Make sure the network is available
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Add a listener on traceroute completion
     *
     * @param tracerouteListener :
     * 				interface
     */
    public void setOnTracerouteListener(OnTracerouteListener tracerouteListener)
    {
        // A null listener is ignored and the current one is kept. tListener is static and shared.
        if (tracerouteListener != null) tListener = tracerouteListener;
    }
}
