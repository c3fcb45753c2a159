/*
 * Declares persistence for packing notes, adding a query for the header DTOs of a customer's most
 * recent notes.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNote;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.la.LAPackingNoteHeaderDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for packing (delivery) notes (PACKINGNOTE).
 */
public interface IPDPackingNote extends IPersistenceDelegate<PackingNote> {

	ArrayList<LAPackingNoteHeaderDTO> getLastPackingNotesForCustomer(long customerID) throws ServerArchipelException;
}
