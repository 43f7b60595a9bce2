/*
 * Defines a JCE message with a single byte field, padding, named as a speed-test request in the
 * push client protocol. writeTo and readFrom both use tag 0, so a struct written by one reads back
 * through the other. display and displaySimple write the same field into a caller-supplied
 * StringBuilder. className and fullClassName return fixed protocol names.
 */
package com.tencent.android.tpush.service.channel.protocol;

import com.qq.taf.jce.JceDisplayer;

public final class TpnsSpeedTestReq extends com.qq.taf.jce.JceStruct implements java.lang.Cloneable
{

    public String className()
    {
        return "TPNS_CLIENT_PROTOCOL.TpnsSpeedTestReq";
    }

    public String fullClassName()
    {
        return "com.tencent.android.tpush.TPNS_CLIENT_PROTOCOL.TpnsSpeedTestReq";
    }

    public TpnsSpeedTestReq()
    {
        padding = 0;
    }

    /**
     * The zero assignment is overwritten at once, so the new struct holds exactly byte0.
     */
    public TpnsSpeedTestReq(byte byte0)
    {
        padding = 0;
        padding = byte0;
    }

    public byte getPadding()
    {
        return padding;
    }

    public void setPadding(byte byte0)
    {
        padding = byte0;
    }

    public boolean equals(Object obj)
    {
        boolean flag;
        if(obj == null)
        {
            flag = false;
        } else
        {
            TpnsSpeedTestReq tpnsspeedtestreq = (TpnsSpeedTestReq)obj;
            // Equality depends only on padding: two requests with padding 5 compare equal.
            flag = com.qq.taf.jce.JceUtil.equals(padding, tpnsspeedtestreq.padding);
        }
        return flag;
    }

    public int hashCode()
    {
        int i = 0;
        try
        {
            throw new Exception("Need define key first!");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return i;
    }

    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            assert false;
        }
        return obj;
    }

    public void writeTo(com.qq.taf.jce.JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(padding, 0);
    }

    public void readFrom(com.qq.taf.jce.JceInputStream jceinputstream)
    {
        // The true flag marks tag 0 as required when reading, and the current padding is passed as
        // the default value.
        padding = jceinputstream.read(padding, 0, true);
    }

    public void display(java.lang.StringBuilder stringbuilder, int i)
    {
        com.qq.taf.jce.JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        // Labels the value as "padding", while displaySimple below writes it without a label.
        jcedisplayer.display(padding, "padding");
    }

    public void displaySimple(java.lang.StringBuilder stringbuilder, int i)
    {
        com.qq.taf.jce.JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.displaySimple(padding, false);
    }

    public byte padding;
}
