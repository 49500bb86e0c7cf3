package app.melrato.response;

import java.io.Serializable;
import java.util.Vector;

/**
* The Class OperationResult.
*/
public class OperationResult
implements Serializable
{

/** The code. */
private String code;

/** The message. */
private String message;

/** The detail. */
private String detail;

/** The items. */
private Vector items;

private boolean failed = false;

/**
* Gets the code.
*
* @return the code
*/
public String getCode()
{
// Every field starts null until its setter runs.
return code;
}

/**
* Sets the code.
*
* @param code
*            the new code
*/
public void setCode(String code)
{
this.code = code;
}

/**
* Gets the message.
*
* @return the message
*/
public String getMessage()
{
return message;
}

/**
* Sets the message.
*
* @param message
*            the new message
*/
public void setMessage(String message)
{
this.message = message;
}

/**
* Gets the detail.
*
* @return the detail
*/
public String getDetail()
{
return detail;
}

/**
* Sets the detail.
*
* @param detail
*            the new detail
*/
public void setDetail(String detail)
{
this.detail = detail;
}

/**
* Gets the items.
*
* @return the items
*/
public Vector getItems()
{
// Returns the stored Vector itself, not a copy, and null until setItems is called.
return items;
}

/**
* Sets the items.
*
* @param items
*            the new items
*/
public void setItems(Vector items)
{
// Keeps the caller's reference, so later changes to that Vector show through getItems.
this.items = items;
}
}
