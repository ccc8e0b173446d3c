package com.welbelix.tracerouping;

/**
 * One hop of a traceroute: the node's hostname and ip, the time the ping took, and whether it answered.
 */
public class TracerouteContainer
{
    private String  hostname;
    private String  ip;
    private float   ms;
    private boolean isSuccessful;

    public TracerouteContainer(String hostname, String ip, float ms, boolean isSuccessful)
    {
        this.hostname = hostname;
        this.ip = ip;
        this.ms = ms;
        this.isSuccessful = isSuccessful;
    }

    public String getIp()
    {
        return ip;
    }

    public void setHostname(String hostname)
    {
        this.hostname = hostname;
    }

    /**
     * One block of the report per hop.
     */
    @Override
    public String toString()
    {
        return "Traceroute : \nHostname : " + hostname + "\nip : " + ip + "\nMilliseconds : " + ms + "\nSuccessful : " + isSuccessful + "\n";
    }
}
