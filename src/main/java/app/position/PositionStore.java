package app.position;

import app.persistence.PersistenceManager;

import com.elroro.CoreProviders;

/**
 * Keeps five display positions, for accounts, cards, loans, values and insurances, in static
 * fields backed by the persistence manager. A field holding -1 means not yet loaded; its getter
 * then reads the stored string, parses it, and falls back to a fixed default when the string is
 * missing or not a number. Setters change only memory, and the matching save method writes the
 * current value back under the same key. clearPositions wipes the stored keys and resets the
 * fields, so the next getters return their defaults.
 */
public class PositionStore {
    /**
     * These are shared by the whole process, and -1 is the not-loaded marker that the getters and
     * resetPositions rely on.
     */
    private static int accountsPosition = -1, cardsPosition = -1, loansPosition = -1, valuesPosition = -1, insurancesPosition = -1;

    /**
     * Deletes seven keys, including CORREO_POSITION and FAVORITOS_POSITION, which have no field
     * here, and then sets every cached field back to -1.
     */
    public static void clearPositions() {
        PersistenceManager pm = CoreProviders.getCoreIntegration().getPersistenceManager();
        pm.delete("CUENTAS_POSITION");
        pm.delete("TARJETAS_POSITION");
        pm.delete("PRESTAMOS_POSITION");
        pm.delete("VALORES_POSITION");
        pm.delete("CORREO_POSITION");
        pm.delete("FAVORITOS_POSITION");
        pm.delete("SEGUROS_POSITION");

        resetPositions();
    }

    /**
     * Defaults to 0 when nothing is stored or the text does not parse. For example, a stored "abc"
     * throws NumberFormatException, which is caught here and gives 0. A stored "-1" parses back to
     * the marker, so storage is read again on every call.
     */
    public static int getAccountsPosition() {
        if (PositionStore.accountsPosition == -1) {
            String accountsPositionStr = CoreProviders.getCoreIntegration().getPersistenceManager().getForm("CUENTAS_POSITION");
            if (accountsPositionStr == null) {
                PositionStore.accountsPosition = 0;
            } else {
                try {
                    PositionStore.accountsPosition = Integer.parseInt(accountsPositionStr);
                } catch (Exception e) {
                    PositionStore.accountsPosition = 0;
                }
            }
        }
        return PositionStore.accountsPosition;
    }

    /**
     * Changes memory only; call saveAccountsPosition to persist. Passing -1 makes the next get
     * reload from storage.
     */
    public static void setAccountsPosition(int accountsPosition) {
        PositionStore.accountsPosition = accountsPosition;
    }

    /**
     * Writes the field as decimal text. If no getter or setter has run first, this stores "-1".
     */
    public static void saveAccountsPosition() {
        CoreProviders.getCoreIntegration().getPersistenceManager().storeForm("CUENTAS_POSITION", "" + PositionStore.accountsPosition);
    }

    /**
     * Same lazy load as getAccountsPosition, with a default of 1.
     */
    public static int getCardsPosition() {
        if (PositionStore.cardsPosition == -1) {
            String cardsPositionStr = CoreProviders.getCoreIntegration().getPersistenceManager().getForm("TARJETAS_POSITION");
            if (cardsPositionStr == null) {
                PositionStore.cardsPosition = 1;
            } else {
                try {
                    PositionStore.cardsPosition = Integer.parseInt(cardsPositionStr);
                } catch (Exception e) {
                    PositionStore.cardsPosition = 1;
                }
            }
        }
        return PositionStore.cardsPosition;
    }

    public static void setCardsPosition(int cardsPosition) {
        PositionStore.cardsPosition = cardsPosition;
    }

    public static void saveCardsPosition() {
        CoreProviders.getCoreIntegration().getPersistenceManager().storeForm("TARJETAS_POSITION", "" + PositionStore.cardsPosition);
    }

    /**
     * Same lazy load, with a default of 2.
     */
    public static int getLoansPosition() {
        if (PositionStore.loansPosition == -1) {
            String loansPositionStr = CoreProviders.getCoreIntegration().getPersistenceManager().getForm("PRESTAMOS_POSITION");
            if (loansPositionStr == null) {
                PositionStore.loansPosition = 2;
            } else {
                try {
                    PositionStore.loansPosition = Integer.parseInt(loansPositionStr);
                } catch (Exception e) {
                    PositionStore.loansPosition = 2;
                }
            }
        }
        return PositionStore.loansPosition;
    }

    public static void setLoansPosition(int loansPosition) {
        PositionStore.loansPosition = loansPosition;
    }

    public static void saveLoansPosition() {
        CoreProviders.getCoreIntegration().getPersistenceManager().storeForm("PRESTAMOS_POSITION", "" + PositionStore.loansPosition);
    }


    /**
     * Same lazy load, with a default of 4.
     */
    public static int getValuesPosition() {
        if (PositionStore.valuesPosition == -1) {
            String valuesPositionStr = CoreProviders.getCoreIntegration().getPersistenceManager().getForm("VALORES_POSITION");
            if (valuesPositionStr == null) {
                PositionStore.valuesPosition = 4;
            } else {
                try {
                    PositionStore.valuesPosition = Integer.parseInt(valuesPositionStr);
                } catch (Exception e) {
                    PositionStore.valuesPosition = 4;
                }
            }
        }
        return PositionStore.valuesPosition;
    }

    public static void setValuesPosition(int valuesPosition) {
        PositionStore.valuesPosition = valuesPosition;
    }

    public static void saveValuesPosition() {
        CoreProviders.getCoreIntegration().getPersistenceManager().storeForm("VALORES_POSITION", "" + PositionStore.valuesPosition);
    }


    /**
     * Same lazy load, with a default of 3. With nothing stored, the defaults are accounts 0, cards
     * 1, loans 2, insurances 3 and values 4.
     */
    public static int getInsurancesPosition() {
        if (PositionStore.insurancesPosition == -1) {
            String insurancesPositionStr = CoreProviders.getCoreIntegration().getPersistenceManager().getForm("SEGUROS_POSITION");
            if (insurancesPositionStr == null) {
                PositionStore.insurancesPosition = 3;
            } else {
                try {
                    PositionStore.insurancesPosition = Integer.parseInt(insurancesPositionStr);
                } catch (Exception e) {
                    PositionStore.insurancesPosition = 3;
                }
            }
        }
        return PositionStore.insurancesPosition;
    }

    public static void setInsurancesPosition(int insurancesPosition) {
        PositionStore.insurancesPosition = insurancesPosition;
    }

    public static void saveInsurancesPosition() {
        CoreProviders.getCoreIntegration().getPersistenceManager().storeForm("SEGUROS_POSITION", "" + PositionStore.insurancesPosition);
    }


    /**
     * Sets every field to -1 without touching storage, so each getter rereads its stored value on
     * its next call.
     */
    public static void resetPositions() {
        PositionStore.setAccountsPosition(-1);
        PositionStore.setLoansPosition(-1);
        PositionStore.setCardsPosition(-1);
        PositionStore.setValuesPosition(-1);
        PositionStore.setInsurancesPosition(-1);
    }

}
