/*
 * Common Schema log subtype that differs only in the type string reported.
 */
package solvaza;

import com.microsoft.appcenter.ingestion.models.one.CommonSchemaLog;

public final class CommonSolvaZa extends CommonSchemaLog {

    @Override
    public final String getType() {
        return "commonSolvaZa";
    }
}
