/*
 * Gson model of an onboarding step reply. It holds the response payload (the user's ids, contact
 * data, call schedule and personal document fields) plus descriptions of the next and previous
 * modules. Both module fields use the NextModule type, so a previous module carries the same id,
 * type, title, message and boolean settings as a next one. The inner classes only hold parsed data
 * and expose getters, and each toString builds a readable dump of the parsed values.
 */
package app.enrollment.api;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class OnboardingResponse {
    @SerializedName("response")
    public OnboardingData response;
    @SerializedName("next_module")
    public NextModule nextModule;
    @SerializedName("prev_module")
    public NextModule prevModule;

    @Override
    public String toString() {
        // The label "previousModule" differs from both the field name prevModule and the JSON key
        // "prev_module".
        return "OnBoardingResponse{" +
                "response=" + response +
                ", nextModule=" + nextModule +
                ", previousModule=" + prevModule +
                '}';
    }

    public OnboardingData getResponse() {
        return this.response;
    }

    public NextModule getNextModule() {
        return this.nextModule;
    }

    public NextModule getPrevModule() {
        return this.prevModule;
    }

    public class NextModule {
        /**
         * id is an Integer, so it stays null when its key is absent, while the two boolean fields
         * fall back to false.
         */
        @SerializedName("id") private Integer id;
        @SerializedName("type") private String type;
        @SerializedName("title") private String title;
        @SerializedName("message") private String message;
        @SerializedName("skippable") private boolean skippable;
        /**
         * Gson fills an Object-typed map with its default types, so a JSON number 3 arrives as the
         * Double 3.0 and a nested object arrives as a map; callers must cast to match.
         */
        @SerializedName("previous_data") private HashMap<String, Object> previousData;
        @SerializedName("send_button_enabled") private boolean sendButtonEnabled;

        @Override
        public String toString() {
            return "NextModule{" +
                    "id=" + id +
                    ", type='" + type + '\'' +
                    ", title='" + title + '\'' +
                    ", message='" + message + '\'' +
                    ", skippable=" + skippable +
                    ", previousData=" + previousData +
                    '}';
        }

        public Integer getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public boolean isSkippable() {
            return skippable;
        }

        public boolean isSendButtonEnabled() {
            return sendButtonEnabled;
        }

        public HashMap<String, Object> getPreviousData() {
            return previousData;
        }

    }

    public class OnboardingData {

        @SerializedName("onboarding_id")
        private String onboardingId;

        @SerializedName("secret")
        private String secret;

        @SerializedName("phone")
        private String phone;

        @SerializedName("email")
        private String email;

        /**
         * Being an int, this field is 0 when its key is missing; this class has no getter for it,
         * so it appears only in toString.
         */
        @SerializedName("schedule_interval_in_minutes")
        private int scheduleIntervalInMinutes;

        /**
         * An absent "schedule" key leaves this list null rather than empty.
         */
        @SerializedName("schedule")
        private List<TimeSlot> schedule;

        @SerializedName("id_number")
        private String idNumber;

        @SerializedName("document_type_id")
        private String documentTypeId;

        //doc_number & idesp are the same
        @SerializedName("doc_number")
        private String docNumber;

        @SerializedName("expiry")
        private String expiry;

        @SerializedName("name")
        private String name;

        @SerializedName("surname_1")
        private String surname1;

        @SerializedName("surname_2")
        private String surname2;

        @SerializedName("sex")
        private String sex;

        @SerializedName("birthdate")
        private String birthdate;

        @SerializedName("birth_place_1")
        private String birthPlace;

        @SerializedName("parents")
        private String parents;

        @SerializedName("nationality")
        private String nationality;

        @SerializedName("address")
        private String address;

        @SerializedName("city")
        private String city;

        /**
         * Here "state" is a string among the address fields, unlike the numeric "state" that
         * CallState reads.
         */
        @SerializedName("state")
        private String state;

        @SerializedName("country")
        private String country;

        public String getSecret() {
            return secret;
        }

        public String getOnboardingId() {
            return onboardingId;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public List<TimeSlot> getSchedule() {
            return schedule;
        }

        @Override
        public String toString() {
            // Several labels differ from the JSON keys, for example "dni_number" for id_number,
            // "idesp" for doc_number, "companyPhone" for phone and "birthday" for birthdate.
            // Output therefore cannot be matched to the reply by key name.
            return "Response{" +
                    "onBoardingID='" + onboardingId + '\'' +
                    ", secret='" + secret + '\'' +
                    ", companyPhone='" + phone + '\'' +
                    ", companyEmail='" + email + '\'' +
                    ", scheduleInterval=" + scheduleIntervalInMinutes +
                    ", scheduleList=" + schedule +
                    ", dni_number='" + idNumber + '\'' +
                    ", document_type_id='" + getDocumentTypeId() + '\'' +
                    ", idesp='" + docNumber + '\'' +
                    ", expiration_date='" + expiry + '\'' +
                    ", name='" + name + '\'' +
                    ", surname1='" + surname1 + '\'' +
                    ", surname2='" + surname2 + '\'' +
                    ", sex='" + sex + '\'' +
                    ", birthday='" + birthdate + '\'' +
                    ", birth_place='" + birthPlace + '\'' +
                    ", parents='" + parents + '\'' +
                    ", nationality='" + nationality + '\'' +
                    ", address='" + address + '\'' +
                    ", city='" + city + '\'' +
                    ", state='" + state + '\'' +
                    ", country='" + country + '\'' +
                    '}';
        }

        public String getName() {
            return name;
        }

        public String getSurname1() {
            return surname1;
        }

        public String getSurname2() {
            return surname2;
        }

        public String getSex() {
            return sex;
        }

        public String getNationality() {
            return nationality;
        }

        public String getBirthdate() {
            return birthdate;
        }

        public String getDocNumber() {
            return docNumber;
        }

        public String getExpiry() {
            return expiry;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getBirthPlace() {
            return birthPlace;
        }

        public String getState() {
            return state;
        }

        public String getParents() {
            return parents;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getDocumentTypeId() {
            return this.documentTypeId;
        }
    }
}
