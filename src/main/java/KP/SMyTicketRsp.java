/*
 * Carries two lists of STicket as a JCE struct, each under its own tag and both optional on write
 * and on read. writeTo emits tag 0 and then tag 1, and readFrom reads them back in the same order.
 * The static list prototypes are shared by all instances and are built once, on the first decode.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getMyTicket: the user's tickets and free tickets. Tags 0 to 1 follow the field order;
 * struct and list fields are optional and left out when null.
 */
public final class SMyTicketRsp extends JceStruct implements Cloneable
{
	public ArrayList<STicket> tickets = null;

	public ArrayList<STicket> freeTickets = null;

	public SMyTicketRsp()
	{
	}

	/**
	 * Keeps the caller's lists themselves, so later changes to them show through this reply.
	 */
	public SMyTicketRsp(ArrayList<STicket> tickets, ArrayList<STicket> freeTickets)
	{
		this.tickets = tickets;
		this.freeTickets = freeTickets;
	}

	public String className()
	{
		return "KP.SMyTicketRsp";
	}

	public String fullClassName()
	{
		return "KP.SMyTicketRsp";
	}

	public ArrayList<STicket> getTickets()
	{
		return tickets;
	}

	public void setTickets(ArrayList<STicket> tickets)
	{
		this.tickets = tickets;
	}

	public ArrayList<STicket> getFreeTickets()
	{
		return freeTickets;
	}

	public void setFreeTickets(ArrayList<STicket> freeTickets)
	{
		this.freeTickets = freeTickets;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SMyTicketRsp t = (SMyTicketRsp) o;
		return (JceUtil.equals(tickets, t.tickets)
				&& JceUtil.equals(freeTickets, t.freeTickets));
	}

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * The copy is shallow: both lists, and the tickets in them, are shared with the original.
	 */
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os)
	{
		// A null list leaves its tag out, while an empty list is still written with length zero.
		if (null != tickets)
		{
			_os.write(tickets, 0);
		}
		if (null != freeTickets)
		{
			_os.write(freeTickets, 1);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<STicket> cache_tickets;
	static ArrayList<STicket> cache_freeTickets;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_tickets)
		{
			cache_tickets = new ArrayList<STicket>();
			cache_tickets.add(new STicket());
		}
		// The cast is unchecked; the element type comes from the prototype list, so tags 0 and 1
		// must hold STicket structs as writeTo puts them.
		this.tickets = (ArrayList<STicket>) _is.read(cache_tickets, 0, false);
		if (null == cache_freeTickets)
		{
			cache_freeTickets = new ArrayList<STicket>();
			cache_freeTickets.add(new STicket());
		}
		this.freeTickets = (ArrayList<STicket>) _is.read(cache_freeTickets, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(tickets, "tickets");
		_ds.display(freeTickets, "freeTickets");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// tickets takes true and freeTickets takes false, so the separator goes only between the
		// two lists.
		_ds.displaySimple(tickets, true);
		_ds.displaySimple(freeTickets, false);
	}
}
