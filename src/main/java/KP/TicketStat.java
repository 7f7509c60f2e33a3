package KP;

/**
 * State of a ticket (STicket.eStat). Ticket_Enable, a ticket that can still be used, is the only
 * state the code names.
 */
public final class TicketStat implements java.io.Serializable
{
	 public final static int _Ticket_Enable = 0;
	
	 /**
	  * One slot per constant, indexed by the ordinal argument; it must be declared before the
	  * constants, which store themselves here while the class initialises.
	  */
	 private static TicketStat[] values = new TicketStat[1];
	
	 public final static TicketStat Ticket_Enable = new TicketStat(0, _Ticket_Enable, "Ticket_Enable");
	
	 public static TicketStat convert(int value)
	 {
	  for (int i = 0; i < values.length; i++)
	  {
	   if (values[i].value() == value)
	   {
	    return values[i];
	   }
	  }
	  assert(false);
	  return null;
	 }
	
	 public static TicketStat convert(String text)
	 {
	  for (int i = 0; i < values.length; i++)
	  {
	   if (values[i].toString().equals(text))
	   {
	    return values[i];
	   }
	  }
	  assert(false);
	  return null;
	 }
	
	 public int value()
	 {
	  return value;
	 }
	
	 public String toString()
	 {
	  return text;
	 }
	
	 private TicketStat(int ordinal, int v, String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
