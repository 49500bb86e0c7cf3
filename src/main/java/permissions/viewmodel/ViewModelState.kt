package permissions.viewmodel

/** Where the reinforcement screen goes after the customer's choice. */
sealed class ViewModelState {
    object SetupRequiredState : ViewModelState()
    object OpenSettingsState : ViewModelState()
    object OpenSettingsFallbackState : ViewModelState()
    object OpenNotificationsState : ViewModelState()
    object DismissState : ViewModelState()
}
