package IxriNex;

/**
 * The constructor is package-private, so only IxriNex classes can create this.
 */
public final class ArabicShapingException extends Exception
{
  /**
 * Simple contstructor with a message.
 */
ArabicShapingException(String message)
  {
    super(message);
  }
}
