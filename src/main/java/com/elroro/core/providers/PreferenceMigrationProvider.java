package com.elroro.core.providers;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\b\u0010\u0004\u001a\u00020\u0003H&J\b\u0010\u0005\u001a\u00020\u0006H&J\b\u0010\u0007\u001a\u00020\bH&\u00a8\u0006\t"}, d2 = {"Lcom/elroro/core/providers/PreferenceMigrationProvider;", "", "getOldToken", "", "getOldUser", "hasOldDataFromVersion", "", "removeOldDataApp", "", "Core_release"}, k = 1, mv = {1, 1, 16})
public interface PreferenceMigrationProvider {
        String getOldToken();

        String getOldUser();

        boolean hasOldDataFromVersion();

        void removeOldDataApp();
}
